// Stand-in for the unavailable 3D engine: launcher settings kept in a properties file (written from the game's calls).
package com.jme.system;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesIO {
    /** Sound disabled. */
    public static boolean a_6;
    /** Bloom disabled. */
    public static boolean b_4;
    private static String language = "English";

    private final String fileName;
    private final Properties values = new Properties();

    public PropertiesIO(String fileName) {
        this.fileName = fileName;
    }

    /** Loads the file; a missing file keeps the defaults. */
    public boolean a() {
        try (InputStream in = new FileInputStream(fileName)) {
            values.load(in);
        } catch (IOException e) {
            return false;
        }
        a_6 = Boolean.parseBoolean(values.getProperty("DISABLE_AUDIO"));
        b_4 = Boolean.parseBoolean(values.getProperty("DISABLE_BLOOM"));
        language = values.getProperty("LANGUAGE", language);
        return true;
    }

    /** Writes every key, the sound, bloom and language settings included. */
    public void save() {
        values.setProperty("DISABLE_AUDIO", String.valueOf(a_6));
        values.setProperty("DISABLE_BLOOM", String.valueOf(b_4));
        values.setProperty("LANGUAGE", language);
        try (OutputStream out = new FileOutputStream(fileName)) {
            values.store(out, "Game settings");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String a_6(String key) {
        return values.getProperty(key);
    }

    public void a(String key, String value) {
        values.setProperty(key, value);
    }

    private int number(String key, int fallback) {
        try {
            return Integer.parseInt(values.getProperty(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Renderer name. */
    public String b_5() {
        return values.getProperty("RENDERER", "DEFAULT");
    }

    /** Width. */
    public int a_5() {
        return number("WIDTH", 1280);
    }

    /** Height. */
    public int b() {
        return number("HEIGHT", 720);
    }

    /** Colour depth. */
    public int c() {
        return number("DEPTH", 32);
    }

    /** Refresh rate. */
    public int d() {
        return number("FREQ", 60);
    }

    /** Fullscreen. */
    public boolean b_4() {
        return Boolean.parseBoolean(values.getProperty("FULLSCREEN"));
    }

    /** Antialiasing samples. */
    public int e() {
        return number("ANTIALIASING", 0);
    }

    /** Vsync. */
    public boolean c_3() {
        return Boolean.parseBoolean(values.getProperty("VSYNC"));
    }

    /** Stored (encrypted) user name. */
    public String c_4() {
        return values.getProperty("TUSER", "");
    }

    /** Stored (encrypted) password. */
    public String d_3() {
        return values.getProperty("TPW", "");
    }

    public static void a(String lang) {
        language = lang;
    }

    public static String a_4() {
        return language;
    }

    /** Sound enabled. */
    public static boolean d_4() {
        return !a_6;
    }

    /** Bloom enabled. */
    public static boolean e_3() {
        return !b_4;
    }
}
