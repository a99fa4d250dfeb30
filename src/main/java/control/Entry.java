package control;

import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;

/**
 * Runs either as an applet or, through main, as an application that hosts this same applet inside
 * a Frame.
 */
public class Entry extends JApplet
{
    public static Frame          s_frame;
    public static GraphicsDevice s_device;
    public static Entry          s_applet;
    public static String         s_titleBarStr;

    public static boolean s_isFullScreen = false;
    // Cleared while an old frame is disposed during a mode switch,
    // so that closing it does not exit the game.
    public static boolean s_closeCausesExit = true;

    public static boolean s_isApplet = true;

    /**
     * Saved windowed bounds. A w of 0 means none have been saved yet.
     */
    public static int    x, y, w, h;
    private static String[] s_args;

    public void init()
    {
        if (s_isApplet)
        {
            s_applet = this;
            s_args = new String[0];
        }
        // In application mode, main sets s_args before calling init.
        GameInstance.initGameInstance(this.getContentPane(), s_args);
    }

    public void start()
    {
        GameInstance.getGameInstance().start();
    }

    public void stop()
    {
        GameInstance.getGameInstance().stop();
    }

    public void destroy()
    {
        GameInstance.getGameInstance().destroy();
    }

    /**
     * Each call disposes any existing frame and builds a new one around the shared applet.
     */
    private static void createFrame(boolean fullScreen)
    {
        // Don't go into full-screen mode if it is not available.
        if (!s_device.isFullScreenSupported())
        {
           fullScreen = false;
        }

        if (s_frame != null)
        {
            // If we are toggling from windowed to full screen,
            // then save the current window's location and size
            // so that we can revert to these when returning to
            // windowed mode.
            if (fullScreen && !s_isFullScreen)
            {
                x = s_frame.getX();
                y = s_frame.getY();
                w = s_frame.getWidth();
                h = s_frame.getHeight();
            }
            // Clear the flag while disposing the old frame so that
            // this does not exit the game; it is set again right after.
            s_closeCausesExit = false;
            s_frame.dispose();
            s_closeCausesExit = true;
        }

        s_frame = new Frame(s_titleBarStr);
        s_frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (s_closeCausesExit)
                {
                    GameInstance.getGameInstance().stopDestroyAndExit();
                }
            }
        });

        s_frame.add(s_applet);

        if (fullScreen)
        {
            // setUndecorated is only allowed before a frame becomes displayable. That is why a new
            // frame is built instead of the old one being changed.
            s_frame.setUndecorated(true);
            s_frame.setResizable(false);
            s_device.setFullScreenWindow(s_frame);
        }
        else
        {
            s_frame.setUndecorated(false);
            s_frame.setResizable(true);
            if (w != 0)
            {
                s_frame.setSize(w, h);
                s_frame.setLocation(x, y);
            }
            else
            {
                // The first windowed frame takes its size from FRAME_WIDTH and FRAME_HEIGHT.
                // parseInt throws NumberFormatException if either is missing or not a number.
                int width = Integer.parseInt(
                    GameInstance.getGameInstance().getProperties().getProperty("FRAME_WIDTH"));
                int height = Integer.parseInt(
                    GameInstance.getGameInstance().getProperties().getProperty("FRAME_HEIGHT"));
                s_frame.setSize(width, height);
                s_frame.setResizable(false);
            }
        }

        s_frame.setVisible(true);
    }

    public static void toggleFullScreen()
    {
        // Only toggle full screen when running as application,
        // and only if it is available.
        if (!s_isApplet && s_device.isFullScreenSupported())
        {
            // createFrame reads the old flag to save the windowed bounds.
            createFrame(!s_isFullScreen);
            s_isFullScreen = !s_isFullScreen;
        }
    }

    public static void main(String[] args)
    {
        s_device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // Cleared before init so that init keeps this applet and the command line arguments rather
        // than applet defaults.
        s_isApplet = false;
        s_applet = new Entry();
        // Need to save command line arguments.
        s_args = args;
        s_applet.init();
        // init has already set up the game instance whose properties createFrame reads. The title
        // must be set before createFrame builds the Frame with it.
        s_titleBarStr = "Stats Invaders";
        createFrame(false);
    }
}
