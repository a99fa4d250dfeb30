/*
 * Contract for the game's display component. It covers its lifecycle (init with a Dispatchable,
 * start, stop, destroy), colours and integer settings keyed by enums, key-to-command bindings and
 * action listeners.
 */
package shared;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

public interface Viewable {

	public static enum GameColor {
		GUNSHIP, BULLET, ALIEN, HITMARK, EXPLOSION
	}

	public static enum GameData {
		FPS, BULLET_SPEED, ALIEN_SPEED, USE_KEYBOARD, FIXED_SHIP, SHIP_MAX_SPEED,
		TURRET_MAX_ROTATE, GUN_FIRE_RATE
	}
		
	public static enum Command {
		DO_NOTHING, PAUSE, RESUME, START, ENDLEVEL, GAMEOVER, RESET_INPUTS, CONFIG,
		HELP, CHOICE0, CHOICE1, NEXT
	}
	
	/**
	 * Binds a key code to a Command; executeCommand runs a command without a key press.
	 */
	public void setKeyCommand(int kc, Command cmd);
	public void executeCommand(Command cmd);

	public Component getComponent();
	public void init(Dispatchable disp);
	public void start();
	public void stop();	
	public void destroy();
	public void setColor(GameColor type, Color c);
	/**
	 * Each GameData entry is read and written as a single int.
	 */
	public void setData(GameData code, int value);
	public int getData(GameData code);
	public void addActionListener(ActionListener l);
	public void removeActionListener(ActionListener l);	
	public void repaint();
	public void reshow();



}
