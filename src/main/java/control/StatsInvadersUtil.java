/*
 * Static helpers for the rest of the program: random numbers, number formatting, wrapping message
 * text, the default properties, modal dialogs that pause and resume gameplay, finding resources
 * relative to the working directory, and recording study data. The data path runs from
 * initUserProfile, which reads a user ID and mode prefix, to openUserProfileAndDataFile. That sets
 * up the DataFiles folder once, loads or creates the user's profile, opens a file for this session
 * and hands the profile to GameInstance. Later writeToDataFile appends each message to both the
 * session file and the master file. The writers and s_dataFileWorkCompleted are shared static
 * state, and no data is written until initDataFilesDirectory has opened the master file.
 */
package control;

import arcade.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URL;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import shared.Viewable;

/******************************************************/
/*                                                    */
/*                StatsInvadersUtil.java              */
/*                                                    */
/*    Static functions useful to the StatsInvaders    */
/*    application.                                    */
/*                                                    */
/******************************************************/
public class StatsInvadersUtil {


	/**
	 * One generator serves every random helper below; it is built without a seed, so its sequence
	 * differs from run to run.
	 */
	private static Random s_random = new Random();

    /**
     * Both directories are set by initDataFilesDirectory; the profile and session files are
     * created inside them.
     */
    private static File s_dataFilesDir, s_userProfilesDir;
    /**
     * The master writer lives for the whole run and collects every session; the session writer is
     * replaced each time openUserProfileAndDataFile runs.
     */
    private static FileWriter s_subjDataFileWriter, s_masterDataFileWriter;

    /**
     * Set only after the master file has been opened and its header flushed; writeToDataFile and
     * writeToUserProfile do nothing while it is false.
     */
    private static boolean s_dataFileWorkCompleted = false;
    
    
    /**
     * Creates DataFiles, and UserProfiles inside it, under the top-level folder when they are
     * missing, then opens MasterDataFile.txt for appending.
     */
    static void initDataFilesDirectory() {
        String dataFilesDirStr = getTopLevelPathStr() + "DataFiles";
        s_dataFilesDir = new File(dataFilesDirStr);
        if (!s_dataFilesDir.exists()) { s_dataFilesDir.mkdir(); }
        s_userProfilesDir = new File(dataFilesDirStr + System.getProperty("file.separator") + "UserProfiles");
        if (!s_userProfilesDir.exists()) { s_userProfilesDir.mkdir(); }
        try {
            File masterDataFile = new File(s_dataFilesDir, "MasterDataFile.txt");
            // The column headers go in only when the file is new; appending keeps the earlier
            // sessions.
            boolean addHeaderLine = !masterDataFile.exists();
            s_masterDataFileWriter = new FileWriter(masterDataFile, true);
            if (addHeaderLine) {
                s_masterDataFileWriter.write(GameLevelsManager.COLUMN_HEADERS);
            }
            // A separator is written at each start, so every run's rows in the master file begin
            // after a separator.
            s_masterDataFileWriter.write(GameLevelsManager.COLUMN_SEPARATOR);
            // Flushed now, so the header is kept even if the program exits before any event.
            s_masterDataFileWriter.flush();
            s_dataFileWorkCompleted = true;
        }
        catch (Exception e) {
            // On failure the flag stays false, so later data writes are skipped and
            // openUserProfileAndDataFile tries this setup again.
            reportExceptionInfo(e);
        }
    }
    
    
	/**
	 * Returns 0 to n-1; n must be positive, or Random.nextInt throws IllegalArgumentException.
	 */
	public static int getRandomInt(int n) {
        return (s_random.nextInt(n)); 
	}
	
	public static boolean getRandomBoolean() {
        return (s_random.nextBoolean()); 
	}
	
	/**
	 * Uniform in the range 0.0 inclusive to 1.0 exclusive.
	 */
	public static double getRandomDouble(double ignoreThis) {
        return (s_random.nextDouble());
	}
	
	public static float getRandomFloat(float ignoreThis) {
        return (s_random.nextFloat());
	}
	
	/**
	 * Normal distribution with mean 0 and standard deviation 1.
	 */
	public static double getRandomStandardGaussian() {
        return (s_random.nextGaussian());
	}

	
	/**
	 * An interrupt ends the sleep early; it is reported and not passed on to the caller.
	 */
	public static void sleep(int timeInMsecs) {
        try { Thread.sleep(timeInMsecs); }
        catch (Exception e) {
        	reportExceptionInfo(e);
        }		
	}


    /**
     * Counts the digits after the point in the float form of the value and returns 10 to that
     * power. For 2.5 the string is "2.5", with length 3 and the point at 1, so 3 - 1 - 1 = 1 digit
     * and the result is 10; 0.125 gives 1000.
     */
    public static int getDecimalMultiplier(double value) {
        String valueStr = Float.toString((float) value);
        return (int) Math.pow(10, (valueStr.length() -
                valueStr.indexOf(".") - 1));
    }


    // Round so that at most n digits are to the right of the decimal place.
    public static double trimToNDecimalPlaces(double value, int n) {
        // For 3.14159 with n = 2 the scale is 100, 314.159 rounds to 314, and 314 / 100.0 gives
        // 3.14.
        double scaleFactor = Math.pow(10, n);
        int temp = (int) Math.round(value * scaleFactor);
        return temp/scaleFactor;
    }


    /**
     * Keeps one digit after the point by cutting, not rounding: 3.19 gives "3.1". A string with no
     * point is returned as it is.
     */
    public static String convertDoubleToNiceString(double x) {
        String temp = Double.toString(x);
        int pos = temp.indexOf(".");
        if (pos < 0) return temp;
        return temp.substring(0, pos+2);
    }


    /**
     * The time is local to the millisecond, so two sessions by the same user get different data
     * file names.
     */
    public static String getTimestampStr() {
        return new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss.SSS").format(new Date());
    }


    public static String addNewlinesToString(String msg) {
        // The line width comes from NUM_CHARS_PER_MSG_LINE, 60 by default.
        int maxNumCharsPerLine = Integer.parseInt(GameInstance.getGameInstance().getProperties().getProperty(
                "NUM_CHARS_PER_MSG_LINE"));
        return addNewlinesToString(msg, maxNumCharsPerLine);
    }
    /**
     * Greedy word wrap. Spaces and newlines are kept as their own tokens, and a newline is
     * inserted before any token that would push the line past the limit. A space or newline that
     * starts a new line is dropped, so an explicit newline turns into exactly one break. With a
     * limit of 10, "hello world foo" gives "hello " (6 chars), then "world" would make 11, so the
     * result is "hello \nworld foo". A word longer than the limit is not split; it only starts a
     * new line.
     */
    public static String addNewlinesToString(String msg, int maxNumCharsPerLine) {
        StringTokenizer tuple = new StringTokenizer(msg, " \n", true);
        String token = null;
        StringBuffer sb = new StringBuffer(2*msg.length());
        int numCharsInThisLine = 0;
        while (tuple.hasMoreTokens()) {
            token = tuple.nextToken();
            if ((numCharsInThisLine+token.length()) > maxNumCharsPerLine || "\n".equals(token)) {
                sb.append("\n");
                numCharsInThisLine = 0;
                if (" ".equals(token) || "\n".equals(token)) { continue; }
            }
            sb.append(token);
            numCharsInThisLine += token.length();
        }
        return sb.toString();
    }


    /**
     * Returns the built-in defaults only: each row's first two columns become a key and a value,
     * and nothing is read from disk.
     */
    public static Properties initPropertiesFile() {
        String [][] defaultPropertiesList = new String[][] {
                {"LIKELIHOOD_RATIO_THRESHOLD", "500", "Integer"},
                {"MAX_NUM_INCORRECT_CHOICES", "10", "Integer"},
                {"FRAME_WIDTH", "1000", "Integer"},
                {"FRAME_HEIGHT", "785", "Integer"},
                {"TEST_TIME_IN_SECS", "660", "Integer"},
                {"GAME_TIME_IN_SECS", "1620", "Integer"},
                {"PASSAGE_TIME_IN_SECS", "420", "Integer"},
                {"MIN_NUM_ALIENS_BEFORE_FORCE_CHOICE", "3", "Integer"},
                {"NUM_CHARS_PER_MSG_LINE", "60", "Integer"},
                {"BONUS_FACTOR_PER_LEVEL", "1000", "Integer"},
                {"BONUS_COST_PER_ALIEN_PER_LEVEL", "100", "Integer"},
                {"NUM_LEVELS_PER_STAGE", "5", "Integer"},
                {"NUM_OBS_PER_LEVEL_BEFORE_PROMPTING", "50", "Integer"},
                {"STAGE_ONE_MISSED_ALIENS_LIMIT", "11", "Integer"},
                {"STARTING_LEVEL", "1", "Integer"},
                {"USER_ALLOWED_TO_CONFIG_LEVELS", "false", "Boolean"}};
        Properties props = new Properties();
        String key, value;
        for (int i=0; i<defaultPropertiesList.length; i++) {
            key = defaultPropertiesList[i][0];
            value = defaultPropertiesList[i][1];
            props.setProperty(key, value);
        }
        return props;
    }


    /**
     * Gameplay is paused around the modal dialog. The result is the chosen index, or CLOSED_OPTION
     * (-1) if the dialog is closed. defaultOptionIdx must be a valid index into options.
     */
    public static int showOptionsMessage(String title, String msg, String imgFileName,
            Object[] options, int defaultOptionIdx) {
        // The pause comes before the modal call, which blocks until the dialog closes; the resume
        // after it gets the pause's own result.
        boolean pausedByMsg = pauseGameplayBeforeMsg();
        Object defaultOption = options[defaultOptionIdx];
        int response = JOptionPane.showOptionDialog(
                (View) GameInstance.getGameInstance().getViewable(),
                StatsInvadersUtil.addNewlinesToString(msg),
                title,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                createImageIcon(imgFileName),
                options,
                defaultOption);
        resumeGameplayAfterMsg(pausedByMsg);
        return response;
    }


    /**
     * Passing no class makes the lookup below go through StatsInvadersUtil itself.
     */
    public static ImageIcon createImageIcon(String imgFileName) {
        return createImageIcon(imgFileName, null);
    }
    /**
     * Returns null for a null name or the literal text "null". Otherwise the image is looked up as
     * /images/name on the classpath through the given class, or through this class, and if that
     * finds nothing, as a file URL in the Resources folder. The print lines only log the lookups
     * to standard output and do not affect the result.
     */
    public static ImageIcon createImageIcon(String imgFileName, Class cl) {
        ImageIcon imgIcon = null;
        if (imgFileName != null && !imgFileName.equals("null")) {
            System.out.print("imageName: " + imgFileName + " url=(new Object()).getClass().getResource ");
            System.out.println((new Object()).getClass().getResource("/images/" + imgFileName));
            System.out.print("imageName: " + imgFileName + " url=JOptionPane.getRootFrame().getClass() ");
            System.out.println((JOptionPane.getRootFrame().getClass()).getResource("/images/" + imgFileName));
            System.out.print("cl: ");
            System.out.println(cl);
            // The leading slash makes the name absolute, so the class's package does not change
            // where the image is looked for.
            URL url = (cl == null) ? StatsInvadersUtil.class.getResource("/images/" + imgFileName) :
                    (cl.getResource("/images/" + imgFileName));
            System.out.println("StatsInvadersUtil.createImageIcon url: " + url);
            if (url == null) { url = getResourceURL(imgFileName); }
            if (url != null) { imgIcon = new ImageIcon(url); }
        }
        return imgIcon;
    }


    /**
     * Takes the image as createImageIcon does. Gameplay is paused while the dialog is open.
     */
    public static void showMessage(String title, String message, String imgFileName) {
        boolean pausedByMsg = pauseGameplayBeforeMsg();
        JOptionPane.showMessageDialog(
                (View) GameInstance.getGameInstance().getViewable(),
                addNewlinesToString(message),
                title,
                JOptionPane.PLAIN_MESSAGE,
                createImageIcon(imgFileName));
        resumeGameplayAfterMsg(pausedByMsg);
    }


    /**
     * In game mode each dialog gets one pause and one resume, and the resume undoes only what its
     * own pause did. Returns whether this pause moved the game into a paused state.
     */
    private static boolean pauseGameplayBeforeMsg() {
        // Outside game mode no command is sent and the result is false, so the matching resume
        // also does nothing.
        if (GameInstance.programIsInGameMode()) {
            View view = (View) GameInstance.getGameInstance().getViewable();
            boolean wasPaused = view.isPaused();
            view.executeCommand(Viewable.Command.PAUSE);
            // If the player had already paused, this returns false, so the resume after the dialog
            // does not restart play.
            return !wasPaused && view.isPaused();
        }
        return false;
    }


    /**
     * Takes the result of the matching pauseGameplayBeforeMsg call.
     */
    private static void resumeGameplayAfterMsg(boolean pausedByMsg) {
        if (GameInstance.programIsInGameMode()) {
            GameInstance.getGameInstance().getViewable().executeCommand(Viewable.Command.RESET_INPUTS);
            // Inputs are reset before NEXT resumes play, and a state that the pause left alone
            // (a chosen level, game over, or a pause of the player's own) is left as it is.
            if (pausedByMsg) {
                GameInstance.getGameInstance().getViewable().executeCommand(Viewable.Command.NEXT);
            }
        }
    }


    /**
     * Prints the exception's class, its message and one line per stack frame, each starting with
     * "#    ", to standard output. The exception is not thrown again, so callers go on after
     * calling this.
     */
    public static void reportExceptionInfo(Exception e) {
        StackTraceElement [] ste = e.getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<ste.length; i++) {
            sb.append("#    " + ste[i].toString() + "\n");
        }
        System.out.println("Got an exception...\n" +
                "Class: " + e.getClass().toString() + "\n" +
                "Message: " + e.getMessage() + "\n" + sb);
    }


    /**
     * When the working directory ends in StatsInvaders, that directory is the top level. Otherwise
     * its parent is used, reached with "..": running from StatsInvaders/bin gives
     * StatsInvaders/bin/../ as the top level. The result always ends with the file separator.
     */
    private static String getTopLevelPathStr() {
        boolean inBlackBoxFromJarYN =
                System.getProperty("user.dir").endsWith("StatsInvaders");
        String topLevelPathStr = System.getProperty("user.dir") +
                (inBlackBoxFromJarYN ? "" :
                    System.getProperty("file.separator") + "..") +
                System.getProperty("file.separator");
        return topLevelPathStr;
    }


    public static String getResourcePath() {
        return (getTopLevelPathStr() + "Resources" + System.getProperty("file.separator"));
    }


    /**
     * Builds a file: URL under the Resources folder without checking that the file exists. It
     * returns null only if the URL cannot be formed, after reporting the error.
     */
    public static URL getResourceURL(String fileName) {
        URL url = null;
        try { url = new URL("file:" + getResourcePath() + fileName); }
        catch (Exception e) {
            StatsInvadersUtil.reportExceptionInfo(e);
        }
        return url;
    }


    /**
     * Keeps prompting until the ID is made only of letters or digits, then hands the ID and the
     * chosen mode on to openUserProfileAndDataFile.
     */
    public static void initUserProfile() {

        StringCharacterIterator sci;
        char c;

        String userId = JOptionPane.showInputDialog(
                "Please enter your User ID:");
        boolean validInput = false;

        boolean beSilent = false;
        String programMode = "pre";

        // Keep trying till he inputs something valid, or exits the game.
        // A mode prefix is stripped and the rest is checked again on the next pass.
        while (!validInput) {
            // Every answer, the first or one typed again, is lowercased.
            if (userId != null) {
                userId = userId.toLowerCase();
            }
            // "exit" or "quit" at any prompt ends the program through GameInstance.
            if ("exit".equalsIgnoreCase(userId) || "quit".equalsIgnoreCase(userId)) {
                GameInstance.getGameInstance().stopDestroyAndExit();
            }

            // A cancelled prompt gives null and goes to the blank-input branch, so cancelling asks
            // again and does not quit.
            if (userId != null && !"".equals(userId)) {
                // Each prefix and the space after it are cut off, then trimmed, and the loop
                // checks what is left. The last prefix seen sets the mode, so "game pre abc" ends
                // in pre mode with ID abc, and "pre " on its own leaves an empty ID that is asked
                // for again.
                if (userId.startsWith("pre ")) {
                    programMode = "pre";
                    userId = userId.substring(3).trim();
                }
                else if (userId.startsWith("game ")) {
                    programMode = "game";
                    userId = userId.substring(4).trim();
                    if (userId.contains("time=")) {
                        // For "abc time=300" the part after time= is "300" and the part before is
                        // "abc". The property changes only if that part parses as an integer;
                        // otherwise GAME_TIME_IN_SECS keeps its value.
                        String gameTimeStr = userId.split("time=", -1)[1];
                        userId = userId.split("time=")[0].trim();
                        try {
                            Integer.parseInt(gameTimeStr);
                            // Note: 'time' param value should be in seconds, to be consistent
                            // with the other 'time' values (TEST_TIME_IN_SECS and
                            // PASSAGE_TIME_IN_SECS).
                            GameInstance.s_properties.setProperty("GAME_TIME_IN_SECS", gameTimeStr);
                        }
                        catch (NumberFormatException e) {
                            beSilent = true;
                        }
                    }
                }
                else if (userId.startsWith("passage ")) {
                    programMode = "passage";
                    userId = userId.substring(7).trim();
                }
                else if (userId.startsWith("mini ")) {
                    programMode = "mini";
                    userId = userId.substring(4).trim();
                }
                else if (userId.startsWith("post ")) {
                    programMode = "post";
                    userId = userId.substring(4).trim();
                }
                else {
                    validInput = true;
                    // Character.isLetterOrDigit also accepts non-ASCII letters and digits.
                    sci = new StringCharacterIterator(userId);
                    for (c=sci.first(); c!=CharacterIterator.DONE; c=sci.next()) {
                        if (!Character.isLetterOrDigit(c)) {
                            validInput = false;
                            break;
                        }
                    }
                    if (!validInput) {
                        userId = JOptionPane.showInputDialog(
                                "Please enter your User ID (can include only letters or digits):");
                    }
                }
            }
            else {
                validInput = false;
                userId = JOptionPane.showInputDialog(
                        "Please enter your User ID (cannot be left blank) or type \"exit\" to quit:");
            }
        }

        openUserProfileAndDataFile(userId, programMode);
    }


    /**
     * The part of initUserProfile after the ID is read: sets up the data files once, reads or
     * creates the user's profile, opens this session's data file and passes the profile on to
     * GameInstance.
     */
    static void openUserProfileAndDataFile(String userId, String programMode) {
        // The data folders and the master file are set up only once per run, or tried again after
        // an earlier failure.
        if (!s_dataFileWorkCompleted) {
            initDataFilesDirectory();
        }

        // Get this user's info from the saved profile file (if no profile, create one).
        ArrayList<String> userInfoAndUnlockedOptions = getUserInfoAndUnlockedOptionsFromFile(userId);
        
        // The list starts with a found or not-found marker, then the conditionName= and
        // useTestFormAforPreTest= lines, then the unlocked options. Each remove(0) takes off the
        // entry just read, so only the options remain for GameInstance.
        boolean newUserYN = "userProfileNotFound".equals(userInfoAndUnlockedOptions.get(0));
        userInfoAndUnlockedOptions.remove(0);
        
        String conditionNamePrefix = "conditionName=";
        String conditionName = userInfoAndUnlockedOptions.get(0).replace(conditionNamePrefix, "");
        userInfoAndUnlockedOptions.remove(0);
        
        String useTestFormAPrefix = "useTestFormAforPreTest=";
        // Boolean.valueOf gives true only for "true", ignoring case, so any other stored value
        // means form B.
        boolean useTestFormAforPreTest = Boolean.valueOf(
                userInfoAndUnlockedOptions.get(0).replace(useTestFormAPrefix, ""));
        userInfoAndUnlockedOptions.remove(0);
        
        try {
            // The file name is the user ID, an underscore and the timestamp, so each session gets
            // its own file in the data folder.
            File subjDataFile = new File(s_dataFilesDir, userId + "_" + getTimestampStr() + ".txt");
            s_subjDataFileWriter = new FileWriter(subjDataFile, true);
            s_subjDataFileWriter.write(GameLevelsManager.COLUMN_HEADERS);
            s_subjDataFileWriter.write(GameLevelsManager.COLUMN_SEPARATOR);
            // The starting comment goes to the master file too, to mark whose session follows.
            String startingComment = "# User " + userId + "'s study condition is " +
                conditionName + " and we're starting in " + programMode + " mode\n";
            s_subjDataFileWriter.write(startingComment);
            s_masterDataFileWriter.write(startingComment);
        }
        catch (Exception e) {
            StatsInvadersUtil.reportExceptionInfo(e);
        }

        GameInstance.setUserProfile(userId, newUserYN, userInfoAndUnlockedOptions,
            conditionName, programMode, useTestFormAforPreTest);
    }


    // Reads the user's profile file; if there is none, asks for the study condition
    // and test form, creates the profile and returns the starting options.
    // Returns an empty ArrayList if an error occurs.
    private static ArrayList<String> getUserInfoAndUnlockedOptionsFromFile(String userId) {
        // The found branch adds a marker and then the profile's lines in file order, so the list
        // has the same shape as in the new-user branch. That order is the one
        // openUserProfileAndDataFile reads.
        ArrayList<String> userInfoAndUnlockedOptions = new ArrayList<String>();

        String [] allStudyConditionNames;
        String conditionName, useTestFormAforPreTestYN;
        String conditionNamePrefix = "conditionName=";
        String useTestFormAPrefix = "useTestFormAforPreTest=";
        String MsgWithChoices = "Please choose the condition your experimenter told " +
            "you to use:";
        String MsgWithoutChoices = "Please enter the test form your experimenter told " +
            "you to use:";

        try {
            File userProfileFile = new File(s_userProfilesDir, userId + ".txt");
            if (userProfileFile.exists()) {
                // Use the options from the user's file.
                userInfoAndUnlockedOptions.add("userProfileFound");
                BufferedReader br = new BufferedReader(new FileReader(userProfileFile));
                String userInfoOrUnlockedOptionStr = br.readLine();
                while (userInfoOrUnlockedOptionStr != null) {
                    userInfoAndUnlockedOptions.add(userInfoOrUnlockedOptionStr);
                    userInfoOrUnlockedOptionStr = br.readLine();
                }
                br.close();
            }
            else {
                // This is a new user.  Get his study condition.
                allStudyConditionNames = GameInstance.getAllStudyConditionNames();
                // A cancelled condition dialog returns null and ends the program.
                boolean exitChosen =
                    (conditionName = (String) JOptionPane.showInputDialog(
                            (View) GameInstance.getGameInstance().getViewable(),
                            MsgWithChoices,
                            "Game Mode?",
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            allStudyConditionNames,
                            null))
                    == null;
                if (exitChosen) {
                    GameInstance.getGameInstance().stopDestroyAndExit();
                }

                // Get the test form he should use for the pre-test.
                useTestFormAforPreTestYN = JOptionPane.showInputDialog(
                        MsgWithoutChoices);
                boolean formChosenYN = false;
                // Keeps asking until the trimmed answer is A or B, in any case; cancelling returns
                // null and only asks again.
                while (!formChosenYN) {
                    if (useTestFormAforPreTestYN != null) {
                        useTestFormAforPreTestYN = useTestFormAforPreTestYN.trim();
                        formChosenYN = useTestFormAforPreTestYN.equalsIgnoreCase("A") ||
                            useTestFormAforPreTestYN.equalsIgnoreCase("B");
                    }
                    if (!formChosenYN) {
                        useTestFormAforPreTestYN = JOptionPane.showInputDialog(
                            "Please enter the test form your experimenter told you to use\n" +
                            "(ask your experimenter for help):");
                    }
                }
                boolean useTestFormAforPreTest = useTestFormAforPreTestYN.equalsIgnoreCase("A");

                // Get the starting game options.
                userInfoAndUnlockedOptions = GameOptionsMVC.getStartingOptions();

                // Create the user's profile, storing this info so we only have to ask him
                // once.
                writeToUserProfile(userId, conditionName, useTestFormAforPreTest, userInfoAndUnlockedOptions);

                // Adding at indexes 0, 1 and 2 puts the marker, condition and form in front of the
                // starting options, the same order the found branch produces.
                userInfoAndUnlockedOptions.add(0, "userProfileNotFound");
                userInfoAndUnlockedOptions.add(1, conditionNamePrefix + conditionName);
                userInfoAndUnlockedOptions.add(2, useTestFormAPrefix + useTestFormAforPreTest);
            }
        }
        catch (Exception e) {
            StatsInvadersUtil.reportExceptionInfo(e);
        }
        return userInfoAndUnlockedOptions;
    }


    /**
     * Rewrites the whole profile with the condition line, the form line and then one line per
     * option, the layout that getUserInfoAndUnlockedOptionsFromFile reads back. Nothing is written
     * until the data folders are set up. A write failure is reported and the program exits.
     */
    public static void writeToUserProfile(String userId, String conditionName,
        boolean useTestFormAforPreTest, ArrayList<String> allUnlockedOptions) {
        if (s_dataFileWorkCompleted) {
            try {
                FileWriter userProfileWriter = new FileWriter(
                    new File(s_userProfilesDir, userId + ".txt"), false);
                userProfileWriter.write("conditionName=" + conditionName + "\n");
                userProfileWriter.write("useTestFormAforPreTest=" + useTestFormAforPreTest + "\n");
                for (int i=0; i<allUnlockedOptions.size(); i++) {
                    userProfileWriter.write(allUnlockedOptions.get(i) + "\n");
                }
                userProfileWriter.flush();
                userProfileWriter.close();
            }
            catch (Exception e) {
                reportExceptionInfo(e);
                GameInstance.getGameInstance().stopDestroyAndExit();
            }
        }
    }
    

    /**
     * Each message is written and flushed to both the session file and the master file, so the
     * data is on disk after every call. A message that starts with "#" has that character replaced
     * by a tag: "#note" becomes "# [id condition timestamp] note". A write failure ends the
     * program.
     */
    public static void writeToDataFile(String msg) {
        if (s_dataFileWorkCompleted) {
            if (msg != null && msg.startsWith("#")) {
                msg = "# [" + GameInstance.getSubjId() + " " +
                    GameInstance.getStudyConditionName() + " " +
                    getTimestampStr() + "] " + msg.substring(1);
            }
            try {
                if (s_subjDataFileWriter != null) {
                    s_subjDataFileWriter.write(msg);
                    s_subjDataFileWriter.flush();
                }
                if (s_masterDataFileWriter != null) {
                    s_masterDataFileWriter.write(msg);
                    s_masterDataFileWriter.flush();
                }
            }
            catch (Exception e) {
                StatsInvadersUtil.reportExceptionInfo(e);
                GameInstance.getGameInstance().stopDestroyAndExit();
            }
        }
    }


} // end class StatsInvadersUtil
