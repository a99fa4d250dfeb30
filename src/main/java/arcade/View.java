/*
 * A Swing panel runs a shooting game in which aliens drop from a data stream, the player shoots
 * them, and then picks which of one or two plotted distributions (or pie charts of proportions)
 * the stream came from. The Dispatchable model in dsp supplies observables, scores and limits, and
 * static Gallery calls draw and move the aliens and the gun. Key, mouse and button callbacks only
 * set input flags or route a Viewable.Command through doCommand. doCommand changes gameState
 * through setState, which also rewrites the display text and the label and command of the start
 * button. A background thread in run() reads those flags each frame, fetches aliens, evaluates a
 * choice and repaints. paint() then draws the side panel, the choice images and the Gallery.
 */
package arcade;

import dutil.BoxFmt;
import dutil.ControlSet;
import dutil.Ctrl;
import dutil.ImageButton;
import dutil.TextButton;
import dutil.VBox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import shared.AlienObservable;
import shared.Dispatchable;
import shared.Viewable;

/**
 * The class implements its own listener interfaces and Runnable, so one object takes the input and
 * also runs the animation loop; the constructor registers it with itself as listener.
 */
public class View extends JPanel
	implements MouseListener, MouseMotionListener, Runnable, 
	Viewable, ActionListener, KeyListener
{
	/**
	 * These listeners receive the "config", "help" and "debug" action events from fireEvent.
	 */
	Vector<ActionListener> listeners;
	
	@Override
	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeActionListener(ActionListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * The listeners are called in the order they were added, on whatever thread called fireEvent:
	 * the event thread for keys and buttons, or the caller of executeCommand.
	 */
	void fireEvent(ActionEvent ae) {
		for(ActionListener al: listeners) {
			al.actionPerformed(ae);
		}
	}
 
	private static final int DEFAULT_TEXT_FONT_SIZE = 14;
    /**
     * The main button column. doPaint places it at the lower right on every paint and then paints
     * it.
     */
    ControlSet ctrls;
	
	public View() {
		listeners = new Vector<ActionListener>();
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		
		// The map is read only from keyReleased via doKeyCommand, so bound commands fire when a
		// key is released, not when it is pressed.
		keyCmdMap = new HashMap<Integer, Viewable.Command>();
		keyCmdMap.put(KeyEvent.VK_H, Viewable.Command.HELP);
		keyCmdMap.put(KeyEvent.VK_C, Viewable.Command.CONFIG);
		// "Enter" will toggle Pause and Resume for most states
		keyCmdMap.put(KeyEvent.VK_ENTER, Viewable.Command.NEXT);
		// Enter and P both send NEXT, which doCommand turns into PAUSE, RESUME or START depending
		// on gameState.
		keyCmdMap.put(KeyEvent.VK_P, Viewable.Command.NEXT);
		keyCmdMap.put(KeyEvent.VK_T, Viewable.Command.CHOICE0);
		keyCmdMap.put(KeyEvent.VK_B, Viewable.Command.CHOICE1);
		
		ctrls = new ControlSet(this);
		VBox box = new VBox(ctrls);
		box.add(c_start = new TextButton("Play", DEFAULT_TEXT_FONT_SIZE));
		// kludge hack to space out buttons
		box.add(c_dummyBufferButton = new TextButton("HACK_TO_SPACE_BUTTONS", DEFAULT_TEXT_FONT_SIZE));
		c_dummyBufferButton.setVisible(false);
		box.add(c_config_ship = new TextButton("Configure Ship", DEFAULT_TEXT_FONT_SIZE));
		box.add(c_config_level = new TextButton("Configure Level", DEFAULT_TEXT_FONT_SIZE));
		box.add(c_help = new TextButton("Help", DEFAULT_TEXT_FONT_SIZE));
		// Action commands are Command constant names so actionPerformed can turn them back into
		// commands with Enum.valueOf. Both configure buttons send the same CONFIG command.
		c_start.setActionCommand(Viewable.Command.RESUME.toString());
		c_config_ship.setActionCommand(Viewable.Command.CONFIG.toString());
		c_config_level.setActionCommand(Viewable.Command.CONFIG.toString());
		c_help.setActionCommand(Viewable.Command.HELP.toString());
		ctrls.add(box);
		
		// This set and its two buttons are placeholders. choiceInitDistribution or
		// choiceInitProportion replace them on the first full paint, sized to the model's number
		// of distributions.
		distCtrls = new ControlSet(this);
		VBox dbox = new VBox(distCtrls);
		dbox.add(im_dist0 = new ImageButton("dist0", imageBG));
		dbox.add(im_dist1 = new ImageButton("dist1", imageBG));
		distCtrls.add(dbox);
	}
	
	ControlSet distCtrls;
	TextButton c_start, c_config_ship, c_config_level, c_help, c_dummyBufferButton;
	/**
	 * bi0 and bi1 hold the generated plots. hide holds the question-mark image that choiceDrawAll
	 * shows in place of bi1 while the second plot is hidden.
	 */
	BufferedImage bi0, bi1, hide;
	ImageButton im_dist0, im_dist1;
	
	/**
	 * Built lazily by createTextures. setColor nulls normalAlien so the next call rebuilds both
	 * textures.
	 */
	TexturePaint normalAlien, specialAlien;
	Color normalAlienColor;
    
	/**
	 * Background shared by the plots, the hidden image and the image buttons.
	 */
	Color imageBG = Color.GRAY;
    HashMap<Integer, Viewable.Command> keyCmdMap;
    
    boolean choiceCorrect;
    boolean choiceShowHidden;
    
    boolean choiceIsCorrect() { return choiceCorrect; }
    
    void choiceSetCorrect(boolean t) { choiceCorrect = t; }
    
    boolean choiceDirty;

    boolean choiceIsDirty() { return choiceDirty; }
    void choiceSetDirty() { choiceDirty = true; }

    /**
     * -1 means no choice yet. CHOICE0 and CHOICE1 set 0 or 1, and the run loop evaluates the
     * choice once it is at least 0 in a choosable state.
     */
    int choiceDist;

    int choiceGetChoice()	{ return choiceDist; }
    
    void choiceSetChoice(int c) { choiceDist = c; }
    
    /**
     * start() calls this for each level. Clearing plotsGenerated makes the next full paint rebuild
     * the choice images, and clearing choiceShowHidden hides the second plot again.
     */
    void choiceReset() {
    		choiceDist = -1;
    		plotsGenerated = false;
    		choiceShowHidden = false;
    }
    
    boolean plotsGenerated;
    
    int choiceWidth, choiceHeight;
    
    void choiceSetSize(int w, int h) { 
    		choiceWidth = w; 
    		choiceHeight = h;
    }
    
    /**
     * Builds a w by h image filled with imageBG, with a bold 50-point green question mark drawn by
     * BoxFmt inside the box 0, 0, w, h. Both plot builders call it each time they regenerate.
     */
    void createHiddenImage(GraphicsConfiguration gc, Graphics g, int w, int h) {
    	hide = gc.createCompatibleImage(w, h);
    	Graphics2D g2 = (Graphics2D)hide.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(imageBG);
        g2.fillRect(0, 0, w, h);
        g2.setColor(Color.GREEN);
        g2.setFont(g2.getFont().deriveFont(Font.BOLD, 50));
        BoxFmt.drawString(g2, "?", 0, 0, w, h);
    }
    
    /**
     * Draws one filled density curve per distribution and hands the images to the buttons; it does
     * nothing more until choiceReset clears plotsGenerated. Index 0 goes to the first button and
     * every later index to the second. The second button is created only when the model reports
     * more than one distribution.
     */
    void choiceInitDistribution(Dispatchable dsp, Graphics g, int w, int h) {
    	if(plotsGenerated)
    		return;

    	int n = dsp.getNumDists();
    	
    	distCtrls = new ControlSet(this);
    	VBox dbox = new VBox(distCtrls);
    	dbox.add(im_dist0 = new ImageButton("dist0", imageBG));
    	if(n > 1)
   			dbox.add(im_dist1 = new ImageButton("dist1", imageBG));
    	distCtrls.add(dbox);
		BufferedImage images[] = new BufferedImage[n];
		GraphicsConfiguration gc = ((Graphics2D)g).getDeviceConfiguration();
		
		// The x axis spans the level's observable range from min to max.
		double min = dsp.getMinObsValueForLevel();
		double max = dsp.getMaxObsValueForLevel();
		double rg = max - min;
		
    	double dMin = 0.0;
    	double dMax = dsp.getMaxDensityValueForLevel();
    	double dRg = dMax - dMin;
    	// Doubling the range places the level's maximum density at half the image height. For
    	// example, with h 90 and a max density of 0.5, dRg is 1.0, so a density of 0.5 gives ty
    	// 45.
    	dRg = (dRg * 2);	// need some extra head room
    	
		createHiddenImage(gc, g, w, h);
		
    	for(int i = 0; i < n; i++) {
			BufferedImage bi = gc.createCompatibleImage(w, h);
			images[i] = bi;
			if(i == 0) {
				im_dist0.setImage(bi0 = bi);
			} else { 
				im_dist1.setImage(bi1 = bi); 
			}
			
			// my stays 0, so each column is a vertical line from the bottom row h-1 up to row
			// h-ty-1. In the example above that is rows 89 up to 44.
			int my = 0;
			Graphics2D g2 = (Graphics2D)bi.getGraphics();
	        g2.setColor(imageBG);
	        g2.fillRect(0, 0, w, h);
	        g2.setColor(Color.GREEN);
	        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        
            // Column j samples x = min + j/w*rg. With w 176, min 0 and max 88, column 88 samples x
            // 44, and the last column, 175, samples 87.5, so max itself is never sampled.
            for(int j = 0; j < w; j++) {
            		double x = min + (double)j / w * rg;
            		double dy = dsp.getDistDensityAt(i, x);
            		int ty = (int)(((dy - dMin)/dRg) * h);
            		// Columns where the density is zero or negative stay plain background.
            		if(dy > 0) {
            			g2.drawLine(j, h - ty - 1, j, h - my - 1);
            		}
            }
	        g2.dispose();
    	}
    	plotsGenerated = true;		// Generate once and will hold until choiceReset() clears it
    }
    
    /**
     * Builds the two textures once per colour setting. The normal texture is an 8 by 8 tile
     * holding a 7-pixel oval in normalAlienColor, or red when none has been set. The special
     * texture is a 20 by 16 tile with four ovals.
     */
    void createTextures(Graphics2D g2) {
    	if(normalAlien != null)
    		return;
    	
		GraphicsConfiguration gc = g2.getDeviceConfiguration();
    	// compute an appropriate bounding rectangle to repeat
		BufferedImage biN = gc.createCompatibleImage(8, 8);
		Graphics2D g2N = (Graphics2D)biN.getGraphics();
		if(normalAlienColor != null) {
			g2N.setColor(normalAlienColor);
		}
		else {
			g2N.setColor(Color.RED);
		}
		g2N.fillOval(0, 0, 7, 7);
		
		g2N.dispose();
		Rectangle2D.Double rN = new Rectangle2D.Double(0, 0, biN.getWidth(), biN.getHeight());
		normalAlien = new TexturePaint(biN, rN);
		
		// w and h are the size of one cell. The special tile is two by two cells, with cyan,
		// orange, green and magenta ovals of 9 by 7 pixels, one per cell.
		int w = 10;
		int h = 8;
		BufferedImage biS = gc.createCompatibleImage(w*2, h*2);
		Graphics2D g2S = (Graphics2D)biS.getGraphics();
		g2S.setColor(Color.CYAN);
		g2S.fillOval(0, 0, w-1, h-1);
		g2S.setColor(Color.ORANGE);
		g2S.fillOval(0, h, w-1, h-1);
		g2S.setColor(Color.GREEN);
		g2S.fillOval(w, h, w-1, h-1);
		g2S.setColor(Color.MAGENTA);
		g2S.fillOval(w, 0, w-1, h-1);
		g2S.dispose();
		Rectangle2D.Double rS = new Rectangle2D.Double(0, 0, biS.getWidth(), biS.getHeight());
		specialAlien = new TexturePaint(biS, rS);
		
		
    }
    
    /**
     * Proportion-mode version of choiceInitDistribution. It uses the same early return, rebuilds
     * the buttons the same way and builds the hidden image, but draws one pie chart per
     * distribution instead of a curve.
     */
    void choiceInitProportion(Dispatchable dsp, Graphics g, int w, int h) {
    		if(plotsGenerated)
    			return;

    		int n = dsp.getNumDists();
    		
    		distCtrls = new ControlSet(this);
    		VBox dbox = new VBox(distCtrls);
    		dbox.add(im_dist0 = new ImageButton("dist0", imageBG));
    		if(n > 1)
    			dbox.add(im_dist1 = new ImageButton("dist1", imageBG));
    		distCtrls.add(dbox);
    		
    		// array of buffered images for n distributions
    		BufferedImage images[] = new BufferedImage[n];
    		
    		Graphics2D g2 = (Graphics2D)g;
    		GraphicsConfiguration gc = g2.getDeviceConfiguration();
    		
    		// min and max of INTEREST from the observable stream
    		dsp.getMinObsValueForLevel();
    		dsp.getMaxObsValueForLevel();

    		// max to plot in Y
    		double dMax = dsp.getMaxDensityValueForLevel();
    		dMax = (dMax * 2);	// need some extra head room 
    		
    		createHiddenImage(gc, g, w, h);
    		
    		// create textures for special and normal aliens for this
    		createTextures(g2);

    		for(int i = 0; i < n; i++) {
    			BufferedImage bi = gc.createCompatibleImage(w, h);
    			images[i] = bi;
    			if(i == 0) {
    				im_dist0.setImage(bi0 = bi);
    			} else { 
    				im_dist1.setImage(bi1 = bi); 
    			}
    			
    			Graphics2D g2d = (Graphics2D)bi.getGraphics();
    	        g2d.setColor(imageBG);
    	        g2d.fillRect(0, 0, w, h);
    	        
    	        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	            		
    	        // With the 176 by 90 size that doPaint passes, the pie has a diameter of 82 and
    	        // spans x 43 to 125 and y 4 to 86.
    	        int size = h - 8;
    	        int yo = 4;
    	        int xOff = (w - h)/2;

	            // The special share becomes a wedge angle truncated to whole degrees. For example,
	            // 0.25 gives 90 degrees for the special wedge from 0 degrees, and the normal wedge
	            // covers the remaining 270. Arc2D measures 0 degrees at three o'clock and counts
	            // counter-clockwise.
	            double v = dsp.getProportionOfSpecialAliensForDist(i);
                int deg1 = (int)(v * 360);
            	int deg2 = 360 - deg1;
            	// The fill paints come from the model's table under the keys "special" and
            	// "normal" and are cast to Paint, so each entry must be a Paint.
            	Hashtable ht = dsp.getCurrentAlienColorInfo();
            	
            	g2d.setPaint((Paint)ht.get("special"));
            	g2d.fill(new Arc2D.Double(xOff, yo, size, size, 0, deg1, Arc2D.PIE));
            	g2d.setPaint((Paint)ht.get("normal"));
            	g2d.fill(new Arc2D.Double(xOff, yo, size, size, deg1, deg2, Arc2D.PIE));
    	        g2d.dispose();
    		}
    		plotsGenerated = true;		// Generate once and will hold until choiceReset() clears it
    }
    
    /**
     * Runs on every paint. The second image stays swapped for the question mark while the model
     * hides one distribution, until HAS_CHOSEN sets choiceShowHidden.
     */
    void choiceDrawAll(Graphics g) {
    		if(dsp.isHideOneDistEnabled()  && !choiceShowHidden)
    			im_dist1.setImage(hide);
    		else
    			im_dist1.setImage(bi1);

    		distCtrls.paint(g);
    }
    
    void choiceResize(int x, int y, int w, int h) {
    		distCtrls.resize(x, y, w, h);
    }
    
    /**
     * This is the single entry for keys, buttons and executeCommand. Any exception inside it is
     * passed to dsp.reportExceptionInfo rather than thrown.
     */
    void doCommand(Viewable.Command c) {
    		try {
    			if(c == Viewable.Command.NEXT) {
    				// new generic command NEXT interpreted to the proper pause or resume 
    				// command depending on current gameState
    				if(gameState.isAnimating()) {
    					c = Viewable.Command.PAUSE;
    				}
    				else if(gameState.isPaused()) {
    					c = Viewable.Command.RESUME;
    				}
    				else {
	    				// Reached only in states that are neither animating nor paused. For
	    				// example, READY, CHOICE_WAIT and HAS_CHOSEN resume and GAMEOVER starts.
	    				// NO_BONUS, the only state left, ignores NEXT.
	    				switch(gameState) {
	    				case CHOICE_WAIT:
	    				case READY:
	    				case HAS_CHOSEN:
	    					c = Viewable.Command.RESUME;
	    					break;
	    				case GAMEOVER:
	    					c = Viewable.Command.START;
	    					break;
	    				default:
		    				return;
	    				}
    				}
    			}
    			
    			switch(c) {
    			// From PAUSED_RDY this only returns to READY without starting. NO_BONUS refuses to
    			// resume. Every other state calls start(), which resets the choice and moves on
    			// through setStateResume; for example, CHOICE_WAIT goes to MOREDATA.
    			case RESUME:
    				if(gameState == GS.PAUSED_RDY) {
    					setState(GS.READY);
    				}
    				else if(gameState != GS.NO_BONUS) {
    					start();
    				}
    				break;
    			case PAUSE:
    				stop();
    				break;
    			case START:
    				// After game over, the state is set to READY before START, whether from NEXT
    				// or the Start New Game button, so that start() moves READY to RUNNING. That
    				// path recentres the gun, raises the turret and clears the display text.
    				if(gameState == GS.GAMEOVER) {
    					setState(GS.READY);
    				}
    				// If start() then refuses because nothing has been painted yet, the button
    				// keeps this Play label.
    				dsp.initNewGame();
    				Gallery.clear();

    				c_start.setText("Play");
    				c_start.setActionCommand(Viewable.Command.RESUME.toString());
    				start();
    				break;
    			case ENDLEVEL:
    				// MOREDATA and NO_BONUS ignore ENDLEVEL; any other state goes to CLEARING.
    				if(gameState != GS.MOREDATA && gameState != GS.NO_BONUS)
    					setState(GS.CLEARING);
    				break;
    			case GAMEOVER:
    				setState(GS.GAMEOVER);
    				break;
    			case RESET_INPUTS:
    				resetInputs();
    				break;
    			case CONFIG:
    				// The game is paused before the listeners are told, so it stays halted until
    				// something resumes it.
    				stop();
    				fireEvent(new ActionEvent(this, 0, "config"));
    				break;
    			case HELP:
    				stop();
    				fireEvent(new ActionEvent(this, 0, "help"));
    				break;
    			case CHOICE0:
    				// Only the choice is recorded here. The run loop acts on it in any choosable
    				// state, which includes RUNNING, so a choice made mid-level is evaluated on
    				// the next pass.
    				choiceSetChoice(0);
    				break;
    			case CHOICE1:
    				choiceSetChoice(1);
    				break;
    			default:
    				break;
    			}
    		} catch(Exception e) {
    			dsp.reportExceptionInfo(e);
    		}
    }
    
    void doKeyCommand(int key, boolean pressed) {
    		// Keys with no binding are ignored; a bound command is followed by a repaint because
    		// input can change state while no frames are being drawn.
    		Viewable.Command command = keyCmdMap.get(key);
    		if(command != null) {
    			doCommand(command);
    			repaint();
    		}
    }
    
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() instanceof Ctrl) {
			Ctrl ctrl = (Ctrl)e.getSource();
			// The image buttons are matched first, by identity or by action command, so their
			// names never reach Enum.valueOf.
			if(ctrl == im_dist0 || "dist0".equals(ctrl.getActionCommand())) {
				doCommand(Viewable.Command.CHOICE0);
			} else if(ctrl == im_dist1 || "dist1".equals(ctrl.getActionCommand())) {
				doCommand(Viewable.Command.CHOICE1);
			} else {
				// Any other Ctrl must carry the exact name of a Command constant. Enum.valueOf
				// throws IllegalArgumentException otherwise, before doCommand's handler is
				// reached.
				doCommand(Enum.valueOf(Viewable.Command.class, ctrl.getActionCommand()));
			}
		}
	}
			
	/**
	 * The flags are, in order: animating (the run loop does frame work), can_choose (a recorded
	 * choice is evaluated), dropping (new aliens are fetched) and paused. Each active state has a
	 * paused twin with animating off, and only RUNNING and MOREDATA drop aliens.
	 */
	enum GS { 
		READY(false, false, false, false), 
		PAUSED_RDY(false, false, false, true),
		RUNNING(true, true, true, false), 
		PAUSED_RUN(false, true, false, true), 
		MOREDATA(true, true, true, false), 
		PAUSED_M(false, true, false, true), 
		CLEARING(true, true, false, false), 
		PAUSED_C(false, true, false, true), 
		CHOICE_WAIT(false, true, false, false), 
		NO_BONUS(false, true, false, false),
		HAS_CHOSEN(false, false, false, false),
		GAMEOVER(false, false, false, false); 
		
		boolean animating;
		boolean can_choose;
		boolean dropping;
		boolean paused;
		
		GS(boolean ianimating, boolean ican_choose, boolean idropping, boolean ipaused) {
			animating = ianimating;
			can_choose = ican_choose;
			dropping = idropping;
			paused = ipaused;
		}
		
		boolean isAnimating() { return animating; }
		boolean isChoosable() { return can_choose; }
		boolean isDropping() { return dropping; }
		boolean isPaused() { return paused; }
		
	};
	
	static Color DARK_GREEN = new Color(0, 100, 0);
	static Color DARK_RED = new Color(100, 0, 0);

	GS gameState = GS.READY;
	/**
	 * The animation thread. start() creates it only while this is null, and run() exits once it no
	 * longer matches the current thread.
	 */
	Thread me;
	boolean fireButton;
	Dispatchable dsp;
	
	
	/**
	 * levelBonusPoints is a copy of the model's bonus. It is refreshed on entering RUNNING and
	 * after each MOREDATA charge, and it is what the panel shows and the run loop tests.
	 */
	int levelNumber;
	int levelBonusPoints;
	
	void setState(GS newState) {
		GS oldState = gameState;
		gameState = newState;
		
		// Entering RUNNING reloads the bonus only from a different state that is not paused.
		// Resuming from PAUSED_RUN keeps the current value and text.
		if(oldState != gameState && !oldState.isPaused()) {
			switch(gameState) {
			case RUNNING:
				Gallery.setDisplayText(null);
				levelBonusPoints = dsp.getCurrentBonusAmount();
				break;
			default:
				break;
			}
		}
		
		// Leaving HAS_CHOSEN clears the Gallery, whatever the new state is.
		switch(oldState) {
		case HAS_CHOSEN:
			Gallery.clear();
			break;
		default:
			break;
		}
		
		switch(gameState) {
		case CHOICE_WAIT:
			// The wording depends on whether bonus points remain and on the game mode.
			if(levelBonusPoints > 0) {
				Gallery.setDisplayText(Color.LIGHT_GRAY, 
					"You have now seen", 
					"enough alien ships", 
					"to select a " + (dsp.getGameMode() == Dispatchable.DISTRIBUTION_MODE ? "distribution" : "proportion")
					);
			}
			else {
				Gallery.setDisplayText(Color.LIGHT_GRAY, 
					"You have run out of", 
					"Bonus points to spend...", 
					"Please select a " + (dsp.getGameMode() == Dispatchable.DISTRIBUTION_MODE ? "distribution" : "proportion")
					);
			}
			c_start.setText("Proceed");
			c_start.setActionCommand(Viewable.Command.RESUME.toString());
			break;
		case READY:
			Gallery.setDisplayText(Color.WHITE, "Ready");
			c_start.setText("Start New Game");
			c_start.setActionCommand(Viewable.Command.START.toString());
			break;
		case HAS_CHOSEN:
			if(choiceIsCorrect())
				Gallery.setDisplayText(Color.GREEN, "Correct");
			else {
				Gallery.setDisplayText(Color.RED, "Incorrect");
			}
			c_start.setText("Start Next Level");
			c_start.setActionCommand(Viewable.Command.RESUME.toString());
			
			choiceShowHidden = true;
			// fullPaint sends the next paint through doPaint's layout path. The images themselves
			// stay as built until choiceReset clears plotsGenerated.
			fullPaint = true;		// refresh the curve graphic
			choiceSetDirty();		// or at least the hidden image
			break;
		case GAMEOVER:
			Gallery.setDisplayText(Color.WHITE, "* GAME OVER *");
			c_start.setText("Start New Game");
			c_start.setActionCommand(Viewable.Command.START.toString());
			break;
		case RUNNING:
			// Only a new level from HAS_CHOSEN, or a game from READY, resets the gun with the same
			// moveGun(-10001) call doPaint makes on its first paint, and sets turretDegrees back
			// to 90.
			if(oldState == GS.HAS_CHOSEN || oldState == GS.READY) {
				Gallery.moveGun(-10001);
				// put the turret up
				turretDegrees = 90;
			}
			c_start.setText("Pause");
			c_start.setActionCommand(Viewable.Command.PAUSE.toString());
			break;
		case CLEARING:
			Gallery.setDisplayText(Color.DARK_GRAY, "Last alien ship");
			c_start.setText("Pause");
			c_start.setActionCommand(Viewable.Command.PAUSE.toString());
			break;
		case MOREDATA:
			Gallery.setDisplayText(Color.DARK_GRAY, "Continuing ...", "but losing Bonus points", "for each new alien ship");

			c_start.setText("Pause");
			c_start.setActionCommand(Viewable.Command.PAUSE.toString());
			break;
		case PAUSED_RDY:
		case PAUSED_RUN:
		case PAUSED_M:
		case PAUSED_C:
			c_start.setText("Play");
			c_start.setActionCommand(Viewable.Command.RESUME.toString());
			break;
		default:
			// Only NO_BONUS lands here, since every other state has its own case.
			Gallery.setDisplayText(null);
			break;
		}
	}
	
	void setStatePause() {
		// Only the four active states have paused twins. A PAUSE in any other state, including one
		// already paused, changes nothing.
		switch(gameState) {
		case READY:
			setState(GS.PAUSED_RDY);
			break;
		case RUNNING:
			setState(GS.PAUSED_RUN);
			break;
		case CLEARING:
			setState(GS.PAUSED_C);
			break;
		case MOREDATA:
			setState(GS.PAUSED_M);
			break;
		default:
			break;
		}
	}
	
	void setStateResume() {
		// CHOICE_WAIT resumes into MOREDATA, where each extra alien costs bonus. Every state
		// without a case, such as READY, HAS_CHOSEN and PAUSED_RUN, goes to RUNNING.
		switch(gameState) {
		case CHOICE_WAIT:
		case PAUSED_M:
			setState(GS.MOREDATA);
			break;
		case PAUSED_C:
			setState(GS.CLEARING);
			break;
		default:
			setState(GS.RUNNING);
			break;
		}
	}
	
	// Frames per second and resulting delay time etc.
	long nextFrameTime = 42L;
	/**
	 * nextFrameTime is the per-frame budget in milliseconds, and 42 is about 1000/24. setData(FPS)
	 * recomputes it with integer division.
	 */
	int framesPerSecond = 24;
	
	/**
	 * usingKeyboard switches movement from the mouse to the arrow, keypad and A/D keys. fixed_ship
	 * switches what moves from the gun's x position to the turret angle.
	 */
	boolean usingKeyboard = false;
	boolean key_fire, key_left, key_right;
	// point turret at the cursor
	boolean fixed_ship = false;
	
	/**
	 * The ship speed grows by shipDelta every third frame while a key is held, until it reaches
	 * the maximum. Holding right moves it 2, 2, 4, 4, 4, 6, 6, 6 and then 8 pixels per frame.
	 */
	int shipAccelerationFrames = 3;
	int shipFrameCount = 0;
	int shipDA = 2;
	int shipDelta = 0;
	int shipVelocity = 0;
	int shipMaxVelocity = 8;
	
	/**
	 * The turret uses the same scheme at 1 degree per step every fifth frame, up to 4 degrees per
	 * frame.
	 */
	int turretAccelerationFrames = 5;
	int turretFrameCount = 0;
	int turretDA = 1;
	int turretDelta = 0;
	int turretVelocity = 0;
	int turretDegrees = 90;
	int turretMaxVelocity = 4;
	
	public Component getComponent() {
		return this;
	}
	
	/**
	 * A null argument keeps the previous model, but one must already be set or
	 * dsp.isConfigLevelAllowed throws. The method ends in READY, which sets the Ready text and the
	 * Start New Game button.
	 */
	public void setDispatch(Dispatchable idsp) {
		if(idsp != null)
			dsp = idsp;
		// The Gallery is configured with 100 buckets and cleared before the state changes.
		Gallery.setDispatch(dsp);
		Gallery.setBuckets(100);
		Gallery.clear();
	    c_config_level.setVisible(dsp.isConfigLevelAllowed());
		setState(GS.READY);
	}
	
	int lastW = 0, lastH = 0;
	boolean fullPaint = true;
	/**
	 * Recomputed on each paint and used by mousePressed to decide whether a click lands in the
	 * sky.
	 */
	int skyLeft, skyTop, skyRight, skyBottom;
	static final BasicStroke lineWidth1 = new BasicStroke(1.0f);
	static final BasicStroke lineWidth3 = new BasicStroke(3.0f);
	
	private void doPaint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		
		int w = getWidth(), h = getHeight();

		// The layout path runs when fullPaint is set or the panel size has changed. It resizes the
		// Gallery, regenerates the choice images if needed and repaints the background.
		if(fullPaint || w != lastW || h != lastH) {
			fullPaint = false;
			// lastW and lastH are both 0 only before the first paint.
			if(lastW == 0 && lastH == 0) {
				Gallery.moveGun(-10001);
			}
			lastW = w;
			lastH = h;
			
			// These sizes equal the sky clip built below, which is skyRight-skyLeft = w-210 wide
			// and skyBottom-skyTop = h-110 tall.
			Gallery.setSize(w - 210, h - 110);
			Gallery.setAlienRange(dsp.getMinObsValueForLevel(), dsp.getMaxObsValueForLevel());

			// put whatever graphic in the proper location for it ... 
			if(dsp.getGameMode() == Dispatchable.DISTRIBUTION_MODE)
				choiceInitDistribution(dsp, g2, 176, 90);
			else
				choiceInitProportion(dsp, g2, 176, 90);
			
			// The dark background is filled only on this path. Other frames redraw just the stat
			// box, the images, the sky, the hit strip and the buttons over it.
			g2.setColor(Color.DARK_GRAY);
			g2.fillRect(0, 0, w, h);
			choiceResize(w - 190, 200, 180, 200);
		}
		choiceDrawAll(g);
		
		g2.setFont(g2.getFont().deriveFont(Font.BOLD, DEFAULT_TEXT_FONT_SIZE));
		// display text
		int x, y, y_inc, x_inc, n_max;
		y_inc = 20; 
		g2.setColor(Color.BLACK);
		g2.fillRect(w-190, 10, 180, 180);
		g2.setColor(Color.WHITE);
		x = w-190 + 10;
		g2.drawString("Level: " + levelNumber, x, y = 30);
		g2.drawString("Score: " + dsp.getTotalPoints(), x, y += y_inc);
		
		
		g2.drawString("Accuracy: " + dsp.getAccuracyRating(), x, y += y_inc);
		g2.drawString("Effectiveness: " + dsp.getEffectivenessRating(), x, y += y_inc);
		g2.drawString("Bonus: " + levelBonusPoints, x , y += y_inc);
		
		// The limit is raised to at least 1 so the spacing division cannot divide by zero. With a
		// limit of 5, x_inc is 32 and the first dot is centred at w-164. The first n dots are red
		// and the rest green.
		n_max = dsp.getCurrMissedAliensLimit();
		if(n_max <= 0) n_max = 1;
		int n = dsp.getCurrNumMissedAliens();
		x_inc = (180 - 20) / n_max;
		x = w - 190 + (180-20)/(n_max*2) + 10;
		y = 140;
		int r = 6;
		for(int i = 0; i < n_max; i++) {
			if(i < n)
				g2.setColor(Color.RED);
			else
				g2.setColor(Color.GREEN);
			g2.fillOval(x-r, y-r, r+r, r+r);
			x += x_inc;
		}
		
		// The incorrect-choice boxes use the same spacing on the row at y 170. Used slots get a
		// red cross drawn with the 3-pixel stroke, which is then reset to 1 pixel.
		n_max = dsp.getIncorrectChoiceLimit();
		if(n_max <= 0) n_max = 1;
		n = dsp.getCurrNumIncorrectChoices();
		x_inc = (180 - 20) / n_max;
		x = w - 190 + (180-20)/(n_max*2) + 10;
		y = 170;
		for(int i = 0; i < n_max; i++) {
			g2.setColor(Color.GREEN);
			g2.drawRect(x-r, y-r, r+r, r+r);
			if(i < n) {
			 	g2.setColor(Color.RED);
				// draw an X !
				g2.setStroke(lineWidth3);
				g2.drawLine(x-r,y-r,x+r,y+r);
				g2.drawLine(x-r,y+r,x+r,y-r);
				g2.setStroke(lineWidth1);
			}
			x += x_inc;
		}
		
		skyTop = 10;
		skyLeft = 10;
		skyRight = w - 200;
		skyBottom = h - 100;
		// A child context translated and clipped to the sky, so Gallery.draw works in sky-local
		// coordinates.
		Graphics g3 = g2.create(skyLeft, skyTop, skyRight - skyLeft, skyBottom - skyTop);
		Gallery.draw(g3);
		g3.dispose();
		Gallery.drawHits(g2, 10, h-90, w-200-10, 80);
		
		// buttons along right edge
		ctrls.resize(w - 190, h - 150, 180, 100);
		// don't configure level while a level is underway
		c_config_level.setEnabled(! dsp.isLevelCurrentlyUnderway());
		ctrls.paint(g2);
	}
	
	/**
	 * The field is static, so it is shared by all View instances. start() refuses until any
	 * instance has painted once, and that first paint requests keyboard focus so key events
	 * arrive.
	 */
	static boolean hasPainted = false;
	
	@Override
	public void paint(Graphics g) {
		// While nothing animates, every paint takes doPaint's full layout path. During animation
		// only a resize or an explicit fullPaint does.
		if(!gameState.isAnimating()) fullPaint = true;
		
		try {
			doPaint(g);
			
			if(!hasPainted) {
				hasPainted = true;
				requestFocusInWindow();
			}
		} catch(Exception e) {
			dsp.reportExceptionInfo(e);
		}
	}
	
	public void reshow() {
		ctrls.reshow();
		fullPaint = true;
		repaint();
		
		requestFocusInWindow();
	}
	
	/**
	 * Counts progress through the key sequence 9, 0, 7, 8, 5, 6. Other keys do not reset it in the
	 * first five steps, but at the last step any key resets it, and a 6 there fires the "debug"
	 * event.
	 */
	int debug_state = 0;

	void debugCheck(int key) {	
		switch(debug_state) {
		case 0:
			if(key == KeyEvent.VK_9)
				debug_state++;
			break;
		case 1:
			if(key == KeyEvent.VK_0)
				debug_state++;
			break;
		case 2:
			if(key == KeyEvent.VK_7)
				debug_state++;
			break;
		case 3:
			if(key == KeyEvent.VK_8)
				debug_state++;
			break;
		case 4:
			if(key == KeyEvent.VK_5)
				debug_state++;
			break;
		case 5:
			if(key == KeyEvent.VK_6)
				fireEvent(new ActionEvent(this, 0, "debug"));
			debug_state = 0;
			break;
		default:
			debug_state = 0;
			break;
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		try {
			// Every press feeds the sequence check before any other handling.
			debugCheck(e.getKeyCode());
			// Space is not used for a startup
			if(e.getKeyCode() == KeyEvent.VK_SPACE) {
				key_fire = true;
				return;
			}

			if(! usingKeyboard)
				return;

			switch(e.getKeyCode()) {
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_KP_LEFT:
			case KeyEvent.VK_A:
				// Holding a key sends repeated presses, and the flag check lets only the first one
				// reset the frame count and speed. Pressing the other direction clears the
				// opposite flag and restarts from the base step.
				if(!key_left) {
					if(fixed_ship) {
						turretFrameCount = 0;
						turretVelocity = turretDelta = -turretDA;
					} else {
						shipFrameCount = 0;
						shipVelocity = shipDelta = -shipDA;
					}
				}
				key_right = false;
				key_left = true;
				break;
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_KP_RIGHT:
			case KeyEvent.VK_D:
				if(!key_right) {
					if(fixed_ship) {
						turretFrameCount = 0;
						turretVelocity = turretDelta = turretDA;
					} else {
						shipFrameCount = 0;
						shipVelocity = shipDelta = shipDA;
					}
				}
				key_left = false;
				key_right = true;
				break;
			}
		} catch(Exception exc) {
			dsp.reportExceptionInfo(exc);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Releasing a movement key only clears its flag; the speed stays until the next press
		// resets it. Space, arrows, A and D therefore never reach the command map.
		switch(e.getKeyCode()) {
		case KeyEvent.VK_SPACE:
			key_fire = false;
			break;
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_KP_LEFT:
		case KeyEvent.VK_A:
			key_left = false;
			break;
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_KP_RIGHT:
		case KeyEvent.VK_D:
			key_right = false;
			break;
		default:
			doKeyCommand(e.getKeyCode(), false);
			break;
		}
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Fire stops on release wherever the pointer is.
		fireButton = false;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		// Auto-fire if we click in the sky
		try {
			// In mouse mode a press inside the sky keeps firing on every frame the cool-off
			// allows, until the button is released.
			if(skyLeft <= e.getX() && e.getX() <= skyRight && skyTop <= e.getY() && e.getY() <= skyBottom)
				if(!usingKeyboard) 
					fireButton = true;

	        // turret animates so no need to repaint here ... just wait 
			if(! gameState.isAnimating())
				repaint();
		} catch(Exception exc) {
			dsp.reportExceptionInfo(exc);
		}
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		try {
			if(!usingKeyboard  && gameState.isAnimating()) {
				// Free ship: the gun's x follows the pointer, offset by 10 pixels.
				if(!fixed_ship) {
					// move to the right of center of the X ...
					Gallery.moveGun(e.getX() - 10);
				} else {
					int ex = Gallery.getGunX();
					int ey = Gallery.getGunY();
					int mx = e.getX();
					int my = e.getY();
			
					// Ignore if we are pointing downward
					if(my > ey) my = ey;
					// Fixed ship: the angle is the vector from the gun to the pointer, with the
					// pointer raised to the gun's row so it never points downward. For example,
					// gun (200, 300) and pointer (250, 350) give setGunAngle(50, 0).
					Gallery.setGunAngle(mx - ex, my - ey);
				}
			}
		} catch(Exception exc) {
			dsp.reportExceptionInfo(exc);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}
	
	public void resetInputs() {
		fireButton = false;
		key_fire = key_left = key_right = false;
	}
	
	// number of frames the gun must cool off between shots
	int fireRate = 2;
	/**
	 * With fireRate 2, a shot sets coolOff to 2, the tick in the same frame lowers it to 1, and
	 * the next frame cannot fire. The frame after that fires again, so there is one shot every two
	 * frames.
	 */
	int coolOff = 0;
	long nextAlien;
	boolean threadIsRunning;
	
	/**
	 * The shot is reported to the model with the gun's getGunX100 and getGunAngle100 values before
	 * the Gallery fires it.
	 */
	void fireGun() {
		if(coolOff <= 0) {
			dsp.recordBulletFiringEvent(Gallery.getGunX100(), Gallery.getGunAngle100());
			Gallery.fireGun();
			coolOff = fireRate;
		}
	}
	
	void fireGunTick() {
		if(coolOff > 0) {
			--coolOff;
		}
	}
	
	/**
	 * Each pass evaluates a pending choice, then either does one animation frame or sleeps 200 ms.
	 */
	public void run() {
		threadIsRunning = true;
		// A loop whose thread destroy() let go ends here, even if a new start() set the flag again.
		while(threadIsRunning && me == Thread.currentThread()) {
			// The choice is evaluated once, because afterwards the state is either GAMEOVER or
			// HAS_CHOSEN, and neither is choosable.
			if(gameState.isChoosable() && choiceGetChoice() >= 0) {
				boolean isCorrect = dsp.evalPlayerChoiceAndEndLevel(choiceGetChoice());
				// Game over is detected only by gameState having become GAMEOVER during the
				// evaluation call.
				if(gameState != GS.GAMEOVER) {	// i.e. move on
					choiceSetCorrect(isCorrect);
					choiceSetDirty();
					setState(GS.HAS_CHOSEN);
					dsp.updateUnlockedOptionsIfNecessary();
				}
				repaint();
			}
			
			if(gameState.isAnimating()) {
				// update the relevant aliens
				long ms = System.currentTimeMillis();
				// nextAlien is advanced by each delay rather than reset to now, so a lagging loop
				// catches up. Observable types other than normal and special neither create an
				// alien nor advance nextAlien, so another one is requested on the next frame.
				if(ms > nextAlien) {
					// In MOREDATA each new alien costs one bonus point. Once the bonus is already
					// 0, the alien is still created and the state moves to CLEARING.
					if(gameState.isDropping()) {
						AlienObservable ao = dsp.getNextObservable();
						switch(ao.getObsType()) {
						case AlienObservable.TYPE_VALUE_NORMAL:
						case AlienObservable.TYPE_VALUE_SPECIAL:
							Gallery.createAlien(ao);
							nextAlien += ao.getDelayInMillis();
							if(gameState == GS.MOREDATA) {
								// Charge for each new point we see!
								if(levelBonusPoints > 0) {
									dsp.decrementCurrentBonusAmount();
									levelBonusPoints = dsp.getCurrentBonusAmount();
								}
								else {
									setState(GS.CLEARING);
								}
							}
							break;
						}
					}
					else {
						// only shoot down what we are sent!
						nextAlien += 100;	// delta-t between Alien traversals
						
						// In CLEARING, time advances in 100 ms steps, and an empty Gallery at one
						// of those steps leads straight to CHOICE_WAIT.
						if(Gallery.isEmpty()) {
							setState(GS.CHOICE_WAIT);
						}
					}
				}

				// Reached on frames where the check above has not already left CLEARING. An empty
				// Gallery then leads to CHOICE_WAIT if bonus remains, otherwise to NO_BONUS, where
				// RESUME and NEXT are refused.
				if(gameState == GS.CLEARING) {
					if(Gallery.isEmpty()) {
						if(levelBonusPoints > 0)
							setState(GS.CHOICE_WAIT);
						else
							setState(GS.NO_BONUS);
					}
				}
				
				// The space key fires in both input modes, because key_fire is checked before the
				// keyboard or mouse branch.
				if(key_fire) {
					fireGun();
				}
				// move the little ship
				if(usingKeyboard) {
					if(key_left || key_right) {
						if(fixed_ship) {

							if(++turretFrameCount >= turretAccelerationFrames) {
								turretFrameCount = 0;
								// rotate left or right
								if(Math.abs(turretVelocity) < turretMaxVelocity)
									turretVelocity += turretDelta;
							}
							turretDegrees += turretVelocity;
							// The turret angle passed is 180 - turretDegrees, so 90 stays 90. When
							// the Gallery refuses an angle, the speed drops to 0 and turretDegrees
							// is clamped to 0 to 180.
							if(!Gallery.setGunAngle(180 - turretDegrees)) {
								turretFrameCount = 0;
								turretVelocity = 0;
								
								// pegged -- fix the boundaries
								if(turretDegrees < 0)
									turretDegrees = 0;
								else if(turretDegrees > 180)
									turretDegrees = 180;
							}
						
						} else {
							if(++shipFrameCount >= shipAccelerationFrames) {
								shipFrameCount = 0;
								// move left or right
								if(Math.abs(shipVelocity) < shipMaxVelocity)
									shipVelocity += shipDelta;
							}
							// if we did not move let's stop and try again from the top to recalc
							if(!Gallery.moveGun(shipVelocity + Gallery.getGunX())) {
								shipFrameCount = 0;
								shipVelocity = 0;
							}
						}
					}
				}
				// fire the gun
				else if(fireButton) {
					fireGun(); 
				}
				fireGunTick();
				
				// does most of the work in this thread
				Gallery.next();
				repaint();

				// remaining time of this frame
				long delay = nextFrameTime - (System.currentTimeMillis() - ms);
				
				// The sleep fills what is left of the frame budget measured from ms. With 42 ms
				// and 30 ms of work it sleeps 12, and an overrun frame does not sleep at all.
				if(delay > 0) {
					try { 
						Thread.sleep(delay); 
					} catch(Exception exc) {
						
					}
				}
			}
			// no animation so polling slowly until conditions
			// of game change
			else {
				// Choices are still evaluated at the top of each slow pass, which is how choices
				// in CHOICE_WAIT and NO_BONUS get handled.
				try { Thread.sleep(200L); } catch(Exception exc) {}
			}
		}
	}
	
	@Override
	public void init(Dispatchable imodel) {
		setDispatch(imodel);
		reshow();
	}

	@Override
	public void start() {
		// start or resume the run loop
		if(dsp != null && hasPainted) {
			// It needs a model and a first paint, otherwise it only logs the reason. A level is
			// started in the model only if none is underway, so resuming a paused level reuses it.
			if(!dsp.isLevelCurrentlyUnderway())
				dsp.startLevel();
			// Resetting to now makes the first alien due at once. After that, run() advances
			// nextAlien by each alien's delay.
			nextAlien = System.currentTimeMillis();
			levelNumber = dsp.getLevelNum();
			// A choice other than -1 means a level just ended, so its aliens are cleared.
			if(choiceGetChoice() != -1) {
				Gallery.clear();
			}
			choiceReset();			// new level
			fullPaint = true;		// regenerate BufferedImage and Gallery objects
			// Only one thread is created. Later starts reuse it, and after destroy() a fresh one
			// is made.
			if(me == null) {
				me = new Thread(this);
				me.start();
			}
			setStateResume();
		} else {
			System.err.println("setDispatch() is " + (dsp==null?"":"not ") +"null and hasPainted is " + hasPainted + "; cannot start");
		}
	}
	
	
	@Override
	public void stop() {
		// Only the state is paused. The thread keeps running and polls every 200 ms.
		setStatePause();
	}

	/**
	 * True in the paused twins of READY, RUNNING, CLEARING and MOREDATA.
	 */
	public boolean isPaused() {
		return gameState.isPaused();
	}

	@Override
	public void destroy() {
		// Both conditions of run()'s loop are cleared, so the thread exits after its current pass.
		threadIsRunning = false;  // false the run to a finish
		me = null;						// kill the reference to the thread
	}

	@Override
	public void setColor(GameColor type, Color c) {
		// Dropping the normal texture forces createTextures to rebuild with the new colour. Every
		// colour type is also passed to the Gallery.
		if(type == GameColor.ALIEN)	{ 
			normalAlienColor = c;
			normalAlien = null;
		}
		Gallery.setColor(type, c);
	}

	@Override
	public void setData(GameData data, int value) {
		switch(data) {
		case GUN_FIRE_RATE: 
			// The rate is halved with integer division above 1: 5 becomes 2, while 1 and 0 stay. A
			// rate of 0 leaves coolOff at 0, so the gun can fire every frame.
			if(value > 1) value /= 2;
			fireRate = value; 
			break;
		case SHIP_MAX_SPEED: shipMaxVelocity = value * 2; break;
		case TURRET_MAX_ROTATE: turretMaxVelocity = value * 2; break;
		case FPS:
			framesPerSecond = value;
			if(framesPerSecond < 1) framesPerSecond = 1;
			// Integer division: 30 fps gives 33 ms and 1 fps gives 1000 ms. Values below 1 are
			// raised to 1 first.
			nextFrameTime = 1000/framesPerSecond;
			System.out.println("New frames per second value=" + value + " nextFrameTime=" + nextFrameTime);
			break;
		case USE_KEYBOARD: 
			if(value != 0) 
				usingKeyboard = true; 
			else
				usingKeyboard = false;
			break;
		case FIXED_SHIP:
			fixed_ship = (value != 0);
			if(fixed_ship) {
				// Both branches reset the gun. The vector (0, -8) follows mouseMoved's dx, dy
				// convention and points straight up.
				Gallery.moveGun(-10001);
			}else {
				Gallery.setGunAngle(0, -8);
			}
			break;
		default:
			Gallery.setData(data, value);
			break;
		}
	}
	
	@Override
	public int getData(GameData data) {
		// The stored values are returned after the halving or doubling done in setData. For
		// example, setData(SHIP_MAX_SPEED, 4) makes this return 8.
		switch(data) {
		case GUN_FIRE_RATE: return fireRate;
		case SHIP_MAX_SPEED: return shipMaxVelocity;
		case TURRET_MAX_ROTATE: return turretMaxVelocity;
		case FPS: return framesPerSecond;
		case USE_KEYBOARD: return usingKeyboard ? 1 : 0;
		case FIXED_SHIP:	return fixed_ship ? 1 : 0;
		default: 
			break;
		}
		// pass the others on to the gallery
		return Gallery.getData(data);
	}

	@Override
	public void setKeyCommand(int key, Viewable.Command command) {
		// DO_NOTHING removes a binding. Bindings for space, the arrows, A or D have no effect,
		// because keyReleased handles those keys first.
		if(command == Viewable.Command.DO_NOTHING)
			keyCmdMap.remove(key);	// remove existing definition (if any)
		else
			keyCmdMap.put(key, command);
	}

	@Override
	public void executeCommand(Command command) {
		// External callers get the same routing and exception reporting as keys and buttons, on
		// their own thread.
		doCommand(command);
	}
}
