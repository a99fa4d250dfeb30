/*
 * Extends a distribution observation with what is needed to draw and animate it as an alien:
 * delay, type, colour, speed, explosion type, size and image file name. The observed value also
 * serves as the horizontal position. After construction, only the type and the state can change.
 * Setting a hit or missed state notifies the shared GameInstance.
 */
package control;

import java.awt.Color;
import java.awt.Dimension;

import shared.AlienObservable;

import stat.DistObservation;
import stat.Distribution;

public class AlienObservation extends DistObservation implements AlienObservable
{
    /**
     * Kept as given and only read back through getDelayInMillis and toString.
     */
    private int       m_delayInMillis;
    /**
     * Not set by the constructor, so every observation starts in STATE_LIVE.
     */
    private int       m_state;
    private int       m_obsType;
    private Color     m_color;
    private int       m_speed;
    private int       m_explosionType;
    private Dimension m_size;
    private String    m_imageFileName;

    public AlienObservation(String id, double value, Distribution generatingDist, int delayInMillis,
            int obsType, Color color, int speed, int explosionType,
            Dimension size, String imageFileName)
    {
        super(id, value, generatingDist);
        m_delayInMillis = delayInMillis;
        m_obsType = obsType;
        m_color = color;
        m_speed = speed;
        m_explosionType = explosionType;
        m_size = size;
        m_imageFileName = imageFileName;
    }

    public int getDelayInMillis()
    {
        return m_delayInMillis;
    }

    /**
     * Returns m_value unchanged, so an observation with value 3.5 reports an x of 3.5.
     */
    public double getX()
    {
        return m_value;
    }

    public int getState()
    {
        return m_state;
    }

    /**
     * STATE_HIT and STATE_MISSED are reported to the game as destruction events. Each call with either state
     * reports again, even if the state is unchanged.
     */
    public void setState(int newState)
    {
        // The field is assigned before the report, so the game sees the new state when it receives
        // this observation.
        m_state = newState;
        if ((m_state == STATE_HIT)
            || (m_state == STATE_MISSED))
        {
            GameInstance.getGameInstance().recordAlienDestructionEvent(this);
        }
    }

    public int getObsType()
    {
        return m_obsType;
    }

    /**
     * The only setter besides setState, and it reports nothing to the game.
     */
    public void setObsType(int obsType)
    {
        m_obsType = obsType;
    }

    public Color getColor()
    {
        return m_color;
    }

    public int getSpeed()
    {
        return m_speed;
    }

    public int getExplosionType()
    {
        return m_explosionType;
    }

    public Dimension getSize()
    {
        return m_size;
    }

    public String getImageFileName()
    {
        return m_imageFileName;
    }

    /**
     * m_color and m_size are dereferenced directly, so a null colour or size makes this throw
     * NullPointerException instead of printing null.
     */
    public String toString()
    {
        return
            "[GeneratingDist: " + m_generatingDist
            + " ID: " + m_idStr
            + " value: " + m_value
            + " delayInMillis: " + m_delayInMillis
            + " state: " + m_state
            + " obsType: " + m_obsType
            + " color: " + m_color.toString()
            + " speed: " + m_speed
            + " explosionType: " + m_explosionType
            + " size: " + m_size.toString()
            + " imageFileName: " + m_imageFileName + "]";
    }
}
