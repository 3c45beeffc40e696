/*
 * Holds the active keyboard and mouse bindings as public static int codes with built-in defaults,
 * and lets loadKeyBindings override them from keys.cfg. That method first builds, once per run, a
 * table from names such as KEY_W or SHOOT to codes. It then reads the file line by line, and each
 * action=NAME line whose action and name are both known sets the matching field through
 * parseBinding. Lines that match nothing, and a missing or unreadable file, leave the fields as
 * they were. The mouse actions SHOOT, JUMP and FORWARD share the table with codes 1001 to 1003,
 * above every keyboard code.
 */
package velretia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Other code reads the fields directly; a field keeps its default until a keys.cfg line names it.
 */
public final class KeyBindings
{
  // Input keys, default values
  public static int forward1Key = 17;        // W
  /**
   * Each movement has two keys; the values match the table below, e.g. 200 is KEY_UP and 205 is
   * KEY_RIGHT.
   */
  public static int forward2Key = 200;       // Arrow Up
  public static int backward1Key = 31;       // S
  public static int backward2Key = 208;      // Arrow Down
  public static int strafeLeft1Key = 30;     // A
  public static int strafeLeft2Key = 203;    // Arrow Left
  public static int strafeRight1Key = 32;    // D
  public static int strafeRight2Key = 205;   // Arrow Right
  /**
   * Any of six keys jumps; jump2 to jump5 default to the shift and control keys, 42, 54, 157 and
   * 29 in the table.
   */
  public static int jump1Key = 57;           // SPACE
  public static int jump2Key = 42;           // Shift_LEFT
  public static int jump3Key = 54;           // Shift_RIGHT
  public static int jump4Key = 157;          // Ctrl_RIGHT
  public static int jump5Key = 29;           // Ctrl_LEFT
  public static int jump6Key = 82;           // Num 0
  public static int menuKey = 1;             // ESC
  public static int loadCheckpointKey = 67;  // F9
  public static int screenshotKey = 66;      // F8
  public static int showFpsKey = 62;         // F4
  /**
   * 5 is KEY_4 in the table, the top-row 4, not KEY_NUMPAD4, which is 75.
   */
  public static int restartLevelKey = 5;     // 4

  /**
   * Mouse buttons hold action codes rather than key codes: by default buttons 1 and 2 map to 1001
   * (SHOOT) and button 3 to 1002 (JUMP).
   */
  public static int mouseButton1 = 1001;     // SHOOT
  public static int mouseButton2 = 1001;     // SHOOT
  public static int mouseButton3 = 1002;     // JUMP

  /**
   * Raw map from String name to Integer code, null until the first loadKeyBindings call and kept
   * afterwards; KEY_PRIOR and KEY_PGUP both give 201, and KEY_NEXT and KEY_PGDN both give 209.
   */
  private static HashMap keyCodes;

  /**
   * Can be called more than once: the table is built only on the first call and each call rereads
   * keys.cfg, but fields are never reset to defaults, so a binding removed from the file keeps its
   * last loaded value.
   */
  public static void loadKeyBindings()
  {
    if (keyCodes == null)
    {
      keyCodes = new HashMap();

      keyCodes.put("KEY_ESCAPE", 1);
      keyCodes.put("KEY_1", 2);
      keyCodes.put("KEY_2", 3);
      keyCodes.put("KEY_3", 4);
      keyCodes.put("KEY_4", 5);
      keyCodes.put("KEY_5", 6);
      keyCodes.put("KEY_6", 7);
      keyCodes.put("KEY_7", 8);
      keyCodes.put("KEY_8", 9);
      keyCodes.put("KEY_9", 10);
      keyCodes.put("KEY_0", 11);
      keyCodes.put("KEY_MINUS", 12);    /* - on main keyboard */
      keyCodes.put("KEY_EQUALS", 13);
      keyCodes.put("KEY_BACK", 14);    /* backspace */
      keyCodes.put("KEY_TAB", 15);
      keyCodes.put("KEY_Q", 16);
      keyCodes.put("KEY_W", 17);
      keyCodes.put("KEY_E", 18);
      keyCodes.put("KEY_R", 19);
      keyCodes.put("KEY_T", 20);
      keyCodes.put("KEY_Y", 21);
      keyCodes.put("KEY_U", 22);
      keyCodes.put("KEY_I", 23);
      keyCodes.put("KEY_O", 24);
      keyCodes.put("KEY_P", 25);
      keyCodes.put("KEY_LBRACKET", 26);
      keyCodes.put("KEY_RBRACKET", 27);
      keyCodes.put("KEY_RETURN", 28);    /* Enter on main keyboard */
      keyCodes.put("KEY_LCONTROL", 29);
      keyCodes.put("KEY_A", 30);
      keyCodes.put("KEY_S", 31);
      keyCodes.put("KEY_D", 32);
      keyCodes.put("KEY_F", 33);
      keyCodes.put("KEY_G", 34);
      keyCodes.put("KEY_H", 35);
      keyCodes.put("KEY_J", 36);
      keyCodes.put("KEY_K", 37);
      keyCodes.put("KEY_L", 38);
      keyCodes.put("KEY_SEMICOLON", 39);
      keyCodes.put("KEY_APOSTROPHE", 40);
      keyCodes.put("KEY_GRAVE", 41);    /* accent grave */
      keyCodes.put("KEY_LSHIFT", 42);
      keyCodes.put("KEY_BACKSLASH", 43);
      keyCodes.put("KEY_Z", 44);
      keyCodes.put("KEY_X", 45);
      keyCodes.put("KEY_C", 46);
      keyCodes.put("KEY_V", 47);
      keyCodes.put("KEY_B", 48);
      keyCodes.put("KEY_N", 49);
      keyCodes.put("KEY_M", 50);
      keyCodes.put("KEY_COMMA", 51);
      keyCodes.put("KEY_PERIOD", 52);    /* . on main keyboard */
      keyCodes.put("KEY_SLASH", 53);    /* / on main keyboard */
      keyCodes.put("KEY_RSHIFT", 54);
      keyCodes.put("KEY_MULTIPLY", 55);    /* * on numeric keypad */
      keyCodes.put("KEY_LMENU", 56);    /* left Alt */
      keyCodes.put("KEY_SPACE", 57);
      keyCodes.put("KEY_CAPITAL", 58);
      keyCodes.put("KEY_F1", 59);
      keyCodes.put("KEY_F2", 60);
      keyCodes.put("KEY_F3", 61);
      keyCodes.put("KEY_F4", 62);
      keyCodes.put("KEY_F5", 63);
      keyCodes.put("KEY_F6", 64);
      keyCodes.put("KEY_F7", 65);
      keyCodes.put("KEY_F8", 66);
      keyCodes.put("KEY_F9", 67);
      keyCodes.put("KEY_F10", 68);
      keyCodes.put("KEY_NUMLOCK", 69);
      keyCodes.put("KEY_SCROLL", 70);    /* Scroll Lock */
      keyCodes.put("KEY_NUMPAD7", 71);
      keyCodes.put("KEY_NUMPAD8", 72);
      keyCodes.put("KEY_NUMPAD9", 73);
      keyCodes.put("KEY_SUBTRACT", 74);    /* - on numeric keypad */
      keyCodes.put("KEY_NUMPAD4", 75);
      keyCodes.put("KEY_NUMPAD5", 76);
      keyCodes.put("KEY_NUMPAD6", 77);
      keyCodes.put("KEY_ADD", 78);    /* + on numeric keypad */
      keyCodes.put("KEY_NUMPAD1", 79);
      keyCodes.put("KEY_NUMPAD2", 80);
      keyCodes.put("KEY_NUMPAD3", 81);
      keyCodes.put("KEY_NUMPAD0", 82);
      keyCodes.put("KEY_DECIMAL", 83);    /* . on numeric keypad */
      keyCodes.put("KEY_F11", 87);
      keyCodes.put("KEY_F12", 88);
      keyCodes.put("KEY_F13", 100);    /*                     (NEC PC98) */
      keyCodes.put("KEY_F14", 101);    /*                     (NEC PC98) */
      keyCodes.put("KEY_F15", 102);    /*                     (NEC PC98) */
      keyCodes.put("KEY_KANA", 112);    /* (Japanese keyboard)            */
      keyCodes.put("KEY_CONVERT", 121);    /* (Japanese keyboard)            */
      keyCodes.put("KEY_NOCONVERT", 123);    /* (Japanese keyboard)            */
      keyCodes.put("KEY_YEN", 125);    /* (Japanese keyboard)            */
      keyCodes.put("KEY_NUMPADEQUALS", 141);    /* = on numeric keypad (NEC PC98) */
      keyCodes.put("KEY_CIRCUMFLEX", 144);    /* (Japanese keyboard)            */
      keyCodes.put("KEY_AT", 145);    /*                     (NEC PC98) */
      keyCodes.put("KEY_COLON", 146);    /*                     (NEC PC98) */
      keyCodes.put("KEY_UNDERLINE", 147);    /*                     (NEC PC98) */
      keyCodes.put("KEY_KANJI", 148);    /* (Japanese keyboard)            */
      keyCodes.put("KEY_STOP", 149);    /*                     (NEC PC98) */
      keyCodes.put("KEY_AX", 150);    /*                     (Japan AX) */
      keyCodes.put("KEY_UNLABELED", 151);    /*                        (J3100) */
      keyCodes.put("KEY_NUMPADENTER", 156);    /* Enter on numeric keypad */
      keyCodes.put("KEY_RCONTROL", 157);
      keyCodes.put("KEY_NUMPADCOMMA", 179);    /* , on numeric keypad (NEC PC98) */
      keyCodes.put("KEY_DIVIDE", 181);    /* / on numeric keypad */
      keyCodes.put("KEY_SYSRQ", 183);
      keyCodes.put("KEY_RMENU", 184);    /* right Alt */
      keyCodes.put("KEY_PAUSE", 197);    /* Pause */
      keyCodes.put("KEY_HOME", 199);    /* Home on arrow keypad */
      keyCodes.put("KEY_UP", 200);    /* UpArrow on arrow keypad */
      keyCodes.put("KEY_PRIOR", 201);    /* PgUp on arrow keypad */
      keyCodes.put("KEY_PGUP", 201);    /* aliases */
      keyCodes.put("KEY_LEFT", 203);    /* LeftArrow on arrow keypad */
      keyCodes.put("KEY_RIGHT", 205);    /* RightArrow on arrow keypad */
      keyCodes.put("KEY_END", 207);    /* End on arrow keypad */
      keyCodes.put("KEY_DOWN", 208);    /* DownArrow on arrow keypad */
      keyCodes.put("KEY_NEXT", 209);    /* PgDn on arrow keypad */
      keyCodes.put("KEY_PGDN", 209);    /* aliases */
      keyCodes.put("KEY_INSERT", 210);    /* Insert on arrow keypad */
      keyCodes.put("KEY_DELETE", 211);    /* Delete on arrow keypad */
      keyCodes.put("KEY_LWIN", 219);    /* Left Windows key */
      keyCodes.put("KEY_RWIN", 220);    /* Right Windows key */
      keyCodes.put("KEY_APPS", 221);    /* AppMenu key */
      keyCodes.put("KEY_POWER", 222);    /* System Power */
      keyCodes.put("KEY_SLEEP", 223);    /* System Sleep */
      // These names let any binding take an action code, so "jump1=SHOOT" sets jump1Key to 1001,
      // just as "MOUSE_BUTTON3=KEY_SPACE" sets mouseButton3 to 57.
      keyCodes.put("SHOOT", 1001);    /* Shoot */
      keyCodes.put("JUMP", 1002);    /* Jump */
      keyCodes.put("FORWARD", 1003);    /* Move forward */
    }

    try
    {
      // A relative path, so keys.cfg is looked up in the process working directory; when it is
      // absent a message is printed and every field stays as it is.
      File file = new File("keys.cfg");
      if (!file.exists())
      {
        System.out.println("keys.cfg does not exist!");
        return;
      }

      BufferedReader buffer = new BufferedReader(new FileReader(file));
      try
      {
        while (buffer.ready())
        {
          // Lines are trimmed first, so indented comments starting with # are skipped too, as are
          // lines under 3 characters such as "a=".
          String line = buffer.readLine().trim();
          if (line.length() < 3 || line.startsWith("#"))
            continue;
          // Only plain spaces are removed, so "jump1 = KEY_E" becomes "jump1=KEY_E", while a tab
          // between the parts stays and makes the line fail every match.
          line = line.replace(" ", "");
          // Heads are tried in a fixed order and the first whose name is also in the table wins;
          // matching is case-sensitive, so "showfps=KEY_F4" is ignored, and a line such as
          // "forward1=KEY_BOGUS" falls through every head and is dropped.
          int keyCode = parseBinding("forward1=", line);
          if (keyCode != -1)
          {
            forward1Key = keyCode;
            continue;
          }
          keyCode = parseBinding("forward2=", line);
          if (keyCode != -1)
          {
            forward2Key = keyCode;
            continue;
          }
          keyCode = parseBinding("backward1=", line);
          if (keyCode != -1)
          {
            backward1Key = keyCode;
            continue;
          }
          keyCode = parseBinding("backward2=", line);
          if (keyCode != -1)
          {
            backward2Key = keyCode;
            continue;
          }
          keyCode = parseBinding("strafeLeft1=", line);
          if (keyCode != -1)
          {
            strafeLeft1Key = keyCode;
            continue;
          }
          keyCode = parseBinding("strafeLeft2=", line);
          if (keyCode != -1)
          {
            strafeLeft2Key = keyCode;
            continue;
          }
          keyCode = parseBinding("strafeRight1=", line);
          if (keyCode != -1)
          {
            strafeRight1Key = keyCode;
            continue;
          }
          keyCode = parseBinding("strafeRight2=", line);
          if (keyCode != -1)
          {
            strafeRight2Key = keyCode;
            continue;
          }
          keyCode = parseBinding("jump1=", line);
          if (keyCode != -1)
          {
            jump1Key = keyCode;
            continue;
          }
          keyCode = parseBinding("jump2=", line);
          if (keyCode != -1)
          {
            jump2Key = keyCode;
            continue;
          }
		  keyCode = parseBinding("jump3=", line);
		  if (keyCode != -1)
		  {
			jump3Key = keyCode;
			continue;
		  }
		  keyCode = parseBinding("jump4=", line);
		  if (keyCode != -1)
		  {
			jump4Key = keyCode;
			continue;
		  }
		  keyCode = parseBinding("jump5=", line);
		  if (keyCode != -1)
		  {
			jump5Key = keyCode;
			continue;
		  }
		  keyCode = parseBinding("jump6=", line);
		  if (keyCode != -1)
		  {
			jump6Key = keyCode;
			continue;
		  }
		  keyCode = parseBinding("menu=", line);
          if (keyCode != -1)
          {
            menuKey = keyCode;
            continue;
          }
          keyCode = parseBinding("loadCheckpoint=", line);
          if (keyCode != -1)
          {
            loadCheckpointKey = keyCode;
            continue;
          }
          keyCode = parseBinding("screenshot=", line);
          if (keyCode != -1)
          {
            screenshotKey = keyCode;
            continue;
          }
          keyCode = parseBinding("showFPS=", line);
          if (keyCode != -1)
          {
            showFpsKey = keyCode;
            continue;
          }
          keyCode = parseBinding("restartLevel=", line);
          if (keyCode != -1)
          {
            restartLevelKey = keyCode;
            continue;
          }
          // Developer bindings are recognized but ignored
          keyCode = parseBinding("developerQuicksave=", line);
          if (keyCode != -1)
            continue;
          keyCode = parseBinding("developerQuickload=", line);
          if (keyCode != -1)
            continue;

          keyCode = parseBinding("MOUSE_BUTTON1=", line);
          if (keyCode != -1)
          {
            mouseButton1 = keyCode;
            continue;
          }
          keyCode = parseBinding("MOUSE_BUTTON2=", line);
          if (keyCode != -1)
          {
            mouseButton2 = keyCode;
            continue;
          }
          // The last head needs no continue, as the loop body ends right after it.
          keyCode = parseBinding("MOUSE_BUTTON3=", line);
          if (keyCode != -1)
            mouseButton3 = keyCode;
        }

        // Reaching here means every line was read; the finally block below still closes the
        // reader.
        return;
      }
      catch (NumberFormatException ex)
      {
        ex.printStackTrace();
        return;
      }
      catch (IOException ex)
      {
        // An I/O error part way through stops reading, but bindings set from earlier lines remain
        // in effect.
        ex.printStackTrace();
        return;
      }
      finally
      {
        // Runs on every exit from the inner try, including the returns above; an IOException from
        // close itself is caught by the outer handler.
        buffer.close();
      }
    }
    catch (FileNotFoundException ex)
    {
      // FileReader throws this when the file exists but cannot be opened for reading, e.g. when it
      // is a directory; bindings stay unchanged.
      ex.printStackTrace();
      return;
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
      return;
    }
  }

  /**
   * Returns the code when value starts with head and the rest is a name in keyCodes, else -1,
   * which no table entry uses; e.g. head "jump1=" with "jump1=KEY_E" gives 18. It relies on
   * keyCodes being built, which holds because only loadKeyBindings calls it, after building the
   * table.
   */
  private static int parseBinding(String head, String value)
  {
    // The map is queried twice, once to test for a missing name and once to unbox the Integer.
    if (value.startsWith(head) && keyCodes.get(value.substring(head.length())) != null)
      return (Integer) keyCodes.get(value.substring(head.length()));
    return -1;
  }
}
