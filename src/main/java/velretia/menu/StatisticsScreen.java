/*
 * Shows the player's lifetime statistics from SaveData as a singleton menu panel with a back
 * button. The constructor lays out 27 slots in one column and leaves five of them empty as spacers
 * between groups. onShow rewrites the 22 real labels from SaveData each time the panel opens, so
 * the figures match that moment.
 */
package velretia.menu;

import app.misc.Localization;
import app.misc.TimeFormat;
import velretia.GameContext;
import velretia.SaveData;
import gui.Alignment;
import gui.Button;

public final class StatisticsScreen extends MainMenu
{
  /**
   * Slots 3, 9, 14, 20 and 25 stay null, so onShow must skip them. A new statistic needs a slot
   * that the constructor fills.
   */
  private Button[] statLabels = new Button[27];
  private static StatisticsScreen instance = null;

  public static StatisticsScreen getInstance()
  {
    if (instance == null)
    {
      instance = new StatisticsScreen();
    }return instance;
  }

  private StatisticsScreen()
  {
    Button base = new Button("MM_Base", 0.0F, 0.0F, 1280.0F, 720.0F, false);
    base.setNormalTexture(baseTexture);
    a(base);
    base.o();

    Button backButton = new Button("OPT_Back", -350.0F, -290.0F, 220.0F, 60.0F, true);
    backButton.setNormalTexture(buttonNormTexture);
    backButton.setHoverTexture(buttonHighTexture);
    backButton.setText(Localization.translate("MENU_BACK"), 0.0F, -24.0F, LevelSelectScreen2.TEXT_COLOR, 2.5F, Alignment.CENTER);
    backButton.setHoverColor(LevelSelectScreen2.HIGHLIGHT_COLOR);
    a(backButton);
    backButton.o();

    Button stats = new Button("STA_Statistics", 0.0F, 315.0F, 40.0F, 380.0F, false);
    stats.setText(Localization.translate("MENU_STATISTICS").toUpperCase(), 0.0F, -40.0F, LevelSelectScreen2.TEXT_COLOR, 3.2F, Alignment.CENTER);
    a(stats);
    stats.o();

    // Each label moves the offset down by 20 and each spacer by 15. Slots 0 to 2 sit at y 235, 215
    // and 195, then the spacer brings the offset to 75, so slot 4 sits at 160 and the last slot,
    // 26, ends at -260.
    int offset = 0;
    for (int i = 0; i < this.statLabels.length; i++)
    {
      // these slots stay empty and only add a gap between the groups
      if ((i == 3) || (i == 9) || (i == 14) || (i == 20) || (i == 25))
      {
        offset += 15;
      }
      else
      {
        // Labels start with empty text; onShow supplies their contents.
        Button s = new Button("STA_Stat", -220.0F, 235 - offset, 20.0F, 380.0F, false);
        s.setText("", 0.0F, 0.0F, LevelSelectScreen2.TEXT_COLOR, 1.2F, Alignment.LEFT);
        a(s);
        s.o();
        this.statLabels[i] = s;
        offset += 20;
      }
    }
  }

  @Override
  public final void onButtonClicked(Button button)
  {
    // Only the button built with the name OPT_Back does anything; it returns to the start menu.
    String name = button.a_4();
    if (name.equals("OPT_Back"))
      GameContext.selectionNode.setPanel(MainMenu.startMenu);
  }

  @Override
  public final void onShow()
  {
    super.onShow();
    resetSpark();

    // Time values are cast to int before formatting, which drops any fractional part.
    this.statLabels[0].updateText(Localization.translate("STATS_NAME_1") + TimeFormat.formatTime((int)SaveData.playTime));
    this.statLabels[1].updateText(Localization.translate("STATS_NAME_2") + TimeFormat.formatTime((int)SaveData.airTime));
    this.statLabels[2].updateText(Localization.translate("STATS_NAME_3") + TimeFormat.formatTime((int)SaveData.groundTime));
    this.statLabels[4].updateText(Localization.translate("STATS_NAME_4") + SaveData.hookShots);
    this.statLabels[5].updateText(Localization.translate("STATS_NAME_5") + SaveData.hookHits);
    this.statLabels[6].updateText(Localization.translate("STATS_NAME_6") + SaveData.hookMisses);
    this.statLabels[7].updateText(Localization.translate("STATS_NAME_7") + TimeFormat.formatTime((int)SaveData.hookTime));
    this.statLabels[8].updateText(Localization.translate("STATS_NAME_8") + SaveData.jumps);
    // Slot indices skip the spacers: STATS_NAME_9 goes to slot 10 because slot 9 is a gap.
    this.statLabels[10].updateText(Localization.translate("STATS_NAME_9") + SaveData.checkpointsReached);
    this.statLabels[11].updateText(Localization.translate("STATS_NAME_10") + SaveData.checkpointsLoaded);
    this.statLabels[12].updateText(Localization.translate("STATS_NAME_11") + SaveData.levelsFinished);
    this.statLabels[13].updateText(Localization.translate("STATS_NAME_12") + SaveData.crystalsCollected);
    this.statLabels[15].updateText(Localization.translate("STATS_NAME_13") + SaveData.deaths);
    this.statLabels[16].updateText(Localization.translate("STATS_NAME_14") + SaveData.timesSquashed);
    this.statLabels[17].updateText(Localization.translate("STATS_NAME_15") + SaveData.timesElectrocuted);
    this.statLabels[18].updateText(Localization.translate("STATS_NAME_16") + SaveData.respawnCount);
    this.statLabels[19].updateText(Localization.translate("STATS_NAME_17") + SaveData.voidFalls);
    this.statLabels[21].updateText(Localization.translate("STATS_NAME_18") + SaveData.hitsLanded);
    this.statLabels[22].updateText(Localization.translate("STATS_NAME_19") + SaveData.shotsFired);
    // Energy figures are truncated to whole numbers, so 12.9 shows as 12.
    this.statLabels[23].updateText(Localization.translate("STATS_NAME_20") + (int)SaveData.energyLost);
    this.statLabels[24].updateText(Localization.translate("STATS_NAME_21") + (int)SaveData.energyRegained);
    this.statLabels[26].updateText(Localization.translate("STATS_NAME_22") + SaveData.hamsterClicks);
  }
}
