// Stand-in for the unavailable 3D engine: launcher dialog for the display settings (written from the game's calls).
package com.jme.system.lwjgl;

import com.jme.system.PropertiesIO;

import java.awt.BorderLayout;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Content pane: [0] main panel holding [0] the settings column (banner, then the display
 * controls panel: resolution, depth, frequency, fullscreen, renderer), [1] a BorderLayout panel
 * left free for the caller, [2] the OK and Cancel buttons.
 */
public class LWJGLPropertiesDialog extends JDialog {
    private final PropertiesIO settings;
    private final JComboBox<String> resolution = new JComboBox<>();
    private final JComboBox<String> depth = new JComboBox<>();
    private final JComboBox<String> frequency = new JComboBox<>();
    private final JCheckBox fullscreen = new JCheckBox("Fullscreen");
    private boolean cancelled = true;

    public LWJGLPropertiesDialog(PropertiesIO settings, String imageResourceName) {
        super((Frame) null);
        this.settings = settings;

        TreeSet<Long> sizes = new TreeSet<>();
        TreeSet<Integer> depths = new TreeSet<>();
        TreeSet<Integer> rates = new TreeSet<>();
        sizes.add(((long) settings.a_5() << 32) | settings.b());
        depths.add(settings.c());
        rates.add(settings.d());
        if (!GraphicsEnvironment.isHeadless()) {
            for (DisplayMode m : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayModes()) {
                if (m.getWidth() >= 640) sizes.add(((long) m.getWidth() << 32) | m.getHeight());
                if (m.getBitDepth() > 0) depths.add(m.getBitDepth());
                if (m.getRefreshRate() > 0) rates.add(m.getRefreshRate());
            }
        }
        for (long s : sizes) resolution.addItem((s >>> 32) + " x " + (s & 0xffffffffL));
        for (int d : depths) depth.addItem(String.valueOf(d));
        for (int r : rates) frequency.addItem(String.valueOf(r));
        resolution.setSelectedItem(settings.a_5() + " x " + settings.b());
        depth.setSelectedItem(String.valueOf(settings.c()));
        frequency.setSelectedItem(String.valueOf(settings.d()));
        fullscreen.setSelected(settings.b_4());

        JPanel controls = new JPanel();
        controls.add(resolution);
        controls.add(depth);
        controls.add(frequency);
        controls.add(fullscreen);
        // The renderer appears only as a fixed label, and accept never writes it back, unlike
        // jME's dialog, which offers renderers in a list.
        controls.add(new JLabel(settings.b_5()));

        JPanel column = new JPanel();
        column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
        URL image = LWJGLPropertiesDialog.class.getClassLoader().getResource(imageResourceName);
        JLabel banner = image == null ? new JLabel() : new JLabel(new ImageIcon(image));
        banner.setAlignmentX(CENTER_ALIGNMENT);
        column.add(banner);
        column.add(controls);

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> accept());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);

        JPanel main = new JPanel(new BorderLayout()) {
            // Texts set after pack() (the caller relabels on a language switch) may need more room.
            @Override
            public void doLayout() {
                super.doLayout();
                if (isShowing() && getPreferredSize().width > getWidth()) SwingUtilities.invokeLater(LWJGLPropertiesDialog.this::pack);
            }
        };
        main.add(column, BorderLayout.NORTH);
        main.add(new JPanel(new BorderLayout()), BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(main);

        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelled = true;
            }
        });
        getRootPane().setDefaultButton(ok);
    }

    private void accept() {
        String[] size = ((String) resolution.getSelectedItem()).split(" x ");
        settings.a("WIDTH", size[0]);
        settings.a("HEIGHT", size[1]);
        settings.a("DEPTH", (String) depth.getSelectedItem());
        settings.a("FREQ", (String) frequency.getSelectedItem());
        settings.a("FULLSCREEN", String.valueOf(fullscreen.isSelected()));
        settings.save();
        cancelled = false;
        setVisible(false);
    }

    /** Centres the dialog on the screen. */
    public void a() {
        setLocationRelativeTo(null);
    }

    /** True when the dialog was cancelled or closed. */
    public boolean a_4() {
        return cancelled;
    }
}
