/*
 * Keeps an hour and minute as four single digits, draws them in a rounded labelled field, and runs
 * a blocking key loop that edits them. load() drives a session: runEditLoop copies the digits into
 * backup and working arrays. Each key then types digits into the active pair, moves between the
 * hour and minute pairs, steps a value up or down, toggles AM/PM, or ends the loop. Each change
 * goes through applyDigit, which validates a packed [hour, minute] pair and splits it back into
 * digits. After the loop, normalizeTime converts the packed time for 12-hour display and restores
 * the saved time if it is out of range.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TimeEditor
{

	/**
	 * When false, paint draws nothing; toggleVisible flips it.
	 */
	public boolean visible = true;

	/**
	 * focused picks the border color; pressed swaps the background color and paints the selection
	 * behind the active pair.
	 */
	public boolean focused, pressed, active;

	public int layoutRow;

	public int digits[]=new int[4], //DIGITS OF HOUR & MINUTE
		   editDigits[]=new int[4],
		   backupDigits[]=new int[4];

	public String text;

	public int cellIndex[] = { 1, 1, 3, 3 }, //DIGIT SLOT WRITTEN AT EACH CURSOR POSITION
				cellWidths[] = { 1, 1, 3, 3 }, //LENGTH OF STRINGS PRINTED IN EACH DIGIT CELL - FOR CURSOR POSITIONING
				cellStart[] = { 0, 2 }, //INDICE OF FIRST ELEMENT IN EACH CELL HOUR = 0, MIN = 2
				cellCount[] = { 2, 2 }; //NUM OF ELEMENTS IN EACH CELL (HOUR, MIN)

	public int caretX, caretY, amPmWidth, am_pmX;

	public boolean pm, pmDefault;

	public int colors[] = new int[7];

	/**
	 * These are indices into colors. timeValue, pickedDigits and savedTime hold packed values as
	 * [hour, minute], read through hourIndex and minuteIndex.
	 */
	public int bg_color = 0, text_color = 1, highlight_color = 2, border_color = 3, cursor_color = 4,
				pressed_color = 6,
				timeValue[] = new int[2], pickedDigits[] = new int[2], savedTime[] = new int[2];

	public  int hourIndex = 0, minuteIndex = 1;

	public int cornerRadius = 4, //ROUND CORNER DIAMETER
				borderWidth = 2;

	public Font font = GameEngine.smallFont;
	public int screenWidth = GameEngine.getScreenWidth();
	public int fontHeight = GameEngine.smallFontHeight;

	/**
	 * pendingShift moves the selection by pendingShift * cellWidths[cursor] pixels, and
	 * paintSelection zeroes it after use.
	 */
	public int pendingShift, colonSize, width, origX, origY, height, labelSize, fieldWidth, textWidth;

	public MonthDays keyDecoder = new MonthDays();
	public String pairTexts[] = new String[3];
	public boolean done;
	public int cursor;
	public boolean finished;
	public int keyCode;
	public boolean valid;
	public boolean digitAccepted;
	/**
	 * Counts digits accepted in the current typed entry; validateTime reads it to turn a 12-hour
	 * hour of 0 into 12.
	 */
	public int loopCount;
	public int activeCell = 0;
	public boolean adjusting;
	public boolean outOfRange;

	public final void layout( int row)
	{
		
		// Row is counted from 0. For example, screenWidth 240, fontHeight 14 and radius 4 give
		// width 224, height 18 and origX 8, with origY 22 for row 0 and 48 for row 1.
		layoutRow = row;
	

		// This leaves a margin of two corner radii on each side.
		width = screenWidth - cornerRadius * 4;

		height = fontHeight + cornerRadius;
		origX = cornerRadius * 2;

		// each row sits below the previous one
		origY = fontHeight + cornerRadius * 2 + (height + cornerRadius * 2) * layoutRow;
	}
	
	public final void setColors(int[] inColors)
	{  
		// Copies the first seven entries, so inColors needs at least that many; later changes to
		// inColors do not reach this editor.
		for (int i=0; i< colors.length; i++)
			colors[i] = inColors[i];
	}

	public final void toggleVisible()
	{		
		visible = !visible;
	}
	
	public final void paint(Graphics graphics)
	{
		if(visible)
		{
			graphics.setFont(font);
			// colonSize is measured on each paint, and paintSelection uses it to step over the
			// separator.
			colonSize = font.stringWidth(":");
			
			graphics.setColor(focused?(colors[cursor_color]):colors[border_color]);
			graphics.fillRoundRect(origX - borderWidth, origY - borderWidth, width + borderWidth * 2, height + borderWidth * 2, cornerRadius, cornerRadius);
			
			graphics.setColor(pressed ? colors[pressed_color] : colors[bg_color]);
			graphics.fillRoundRect(origX, origY, width, height, cornerRadius, cornerRadius);
			
			graphics.setColor(0);
			text = GameData.getText(101);
			labelSize = font.stringWidth(GameData.getText(55));
				
			// fieldWidth is the x of the divider between the label box and the time digits.
			fieldWidth = origX + labelSize + cornerRadius;
			
			if (AppConfig.timeFormat == 1)
			{
				// In 12-hour mode the AM/PM box is as wide as text 127 plus one digit, and it sits
				// flush with the right edge.
				amPmWidth = font.stringWidth(GameData.getText(127)+"0");
				am_pmX = origX + width - amPmWidth;
			}
			else amPmWidth = 0;		
			
			graphics.setColor(colors[highlight_color]);
			graphics.fillRoundRect(origX, origY, labelSize + cornerRadius, height, cornerRadius, cornerRadius); //ROUND BACKGROUND
			graphics.fillRect(origX + cornerRadius, origY, labelSize + 1, height); //RIGHT SIDE OF ROUND BACKGROUND
				
				
					graphics.setColor(colors[text_color]);
					graphics.drawString(text, origX + cornerRadius, origY + (height - fontHeight) / 2, 0);
			
			
			if (AppConfig.timeFormat == 1)
			{
				graphics.setColor(colors[highlight_color]);
				graphics.fillRect(am_pmX, origY, amPmWidth, height);
			} 
			graphics.setColor(colors[border_color]);
			graphics.drawLine(fieldWidth - 1, origY, fieldWidth - 1, origY + height - 1);
			graphics.drawLine(fieldWidth, origY, fieldWidth, origY + height - 1);
			graphics.setColor(colors[text_color]);
			if (AppConfig.timeFormat == 1)
			{
				text = (pm == true)?GameData.getText(129):GameData.getText(127);
				graphics.drawString(text, am_pmX + (amPmWidth - font.stringWidth(text)) / 2, origY + (height - fontHeight) / 2, 0);

			}
			
			graphics.setColor(0);

			text = "";

			// Builds the time as four digits with text 128 inserted before the minutes; pairTexts
			// keep each pair alone so the selection can match its width.
			for (int i = 0; i < 4; i++)
			{
				if (i == 2)
					text += GameData.getText(128);
				text += Integer.toString(digits[i]);
			}
			pairTexts[0] = Integer.toString(digits[0]) + Integer.toString(digits[1]);
			pairTexts[1] = Integer.toString(digits[2]) + Integer.toString(digits[3]);
			

			textWidth = font.stringWidth(text);

			// Centers the time in the space between the label box and the AM/PM box.
			int numX = fieldWidth + (width - labelSize - textWidth - amPmWidth) / 2;
			
			// The selection is filled before the digits so the text stays drawn on top.
			if(pressed)
				paintSelection(graphics, font.stringWidth(pairTexts[activeCell]));	
			
			
			
				graphics.drawString(text, numX, origY + (height - fontHeight) / 2, 0);
			
			
		}
	}

	//
	// TIME EDITOR LOGIC STARTS
	//
	
	private void paintSelection(Graphics graphics, int selectionWidth)
	{
		System.out.println("act_elem = " + activeCell);
		
		// Uses the same base x as numX in paint, so the highlight lines up with the drawn digits.
		caretX = fieldWidth + (width-labelSize-textWidth-amPmWidth)/2 + pendingShift * cellWidths[cursor];		
		caretY = origY + (height - fontHeight)/2;
		

		// skip the pairs before the active one, each followed by a separator
		int cursorInc = 0;
		
		// For the minute pair (activeCell 1) this adds the hour pair's width plus one colonSize;
		// for the hour pair it adds nothing.
		for (int i = activeCell; i > 0 ; i--) {
			cursorInc = cursorInc + font.stringWidth(pairTexts[i - 1]);
			if (i >= 1)
			cursorInc = cursorInc + colonSize ;
			
		}		
		
		graphics.setColor(56576);
		
		graphics.fillRect(caretX+cursorInc, caretY, selectionWidth, fontHeight);
		graphics.setColor(0);  /* black */
		pendingShift = 0;
	}
		
	private void waitForKey(int time)
	{
		// Repaints once, then polls every time ms until a key is held or finished is set.
		GameEngine.repaintCanvas();
		do
		{
			try
			{
				Thread.sleep(time); //sleep so we don't hog CPU
				keyCode = GameEngine.takePendingKeys();
				
				// finished is reset only at the start of runEditLoop. Once set, later waits
				// return after a single sleep.
				if (keyCode == 131072 || keyCode == 262144)
					finished = true;
			} catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
				
		} while (!GameEngine.hasKeysDown() && !finished);
	}
	
		// a two digit value out of range keeps only its last digit, or its first if the last is 0
		private static int wrapValue(int value)
		{
			// For example, 75 becomes 5 and 70 becomes 7.
			return value % 10==0?value/10:value%10;
		}
		
	       private boolean validateTime(int[] digits)
	       {
	               int startHour = AppConfig.timeFormat == 0 ? 0 : 1;
	               
	               // Up/down steps wrap around instead: minute 60 becomes 0 and minute -1 becomes
	               // 59, while hours past 23 return to startHour.
	               if (adjusting)
	               {
	                       if (digits[minuteIndex] > 59) 
	                       {
	                               digits[minuteIndex] = 0;
	                       }
	                       
	                       if (digits[hourIndex] > 23) 
	                       {
	                               digits[hourIndex] = startHour;
	                               
	                       }
	                       
	                       if(digits[minuteIndex] < 0)
	                       {
	                               digits[minuteIndex] = 59;
	                       }
	                       
	                       if(digits[hourIndex] < startHour)
	                       {
	                               // A value below startHour wraps to the top hour, so in 12-hour
	                               // mode stepping down from 1 gives 12.
	                               digits[hourIndex] = AppConfig.timeFormat == 0 ? 23 : 12;                                
	                               
	                       }                               
	               
	                       // In 12-hour mode, stepping up from 12 gives 13, which falls back to 1.
	                       if (AppConfig.timeFormat == 1 && digits[hourIndex] > 12)
	                       {
	                               digits[hourIndex] = startHour;                          
	                       }
	                       return true;
	               }
	               else
	               {
	                       // An out-of-range typed value keeps a single digit, so minutes 75
	                       // become 5.
	                       if (digits[minuteIndex] > 59) digits[minuteIndex] = wrapValue(digits[minuteIndex]);                                      
	                       
	                       
	                       if (digits[hourIndex] > 23) digits[hourIndex] = wrapValue(digits[hourIndex]);
	                       
	                       if (AppConfig.timeFormat != 1) 
	                       {
	                               return true;

	                       }
	                       else
	                       {                                               
	                               // In 12-hour mode a typed 15 becomes 5 and a typed 20 becomes
	                               // 2.
	                               if (digits[hourIndex] > 12) digits[hourIndex] = wrapValue(digits[hourIndex]);
	                               
	                               // An hour of 0 becomes 12 once a digit has already been
	                               // accepted in the current entry.
	                               if (loopCount > 0 && digits[hourIndex]==0) digits[hourIndex]=12;
	                               
	                               return true;
	                       }                               
	                       
	               }
	       }

	
	/**
	 * With source 1, the edit digits are packed first. With 0, the caller has already set
	 * pickedDigits. When valid, both digits and timeValue follow pickedDigits.
	 */
	private boolean applyDigit(int source)
	{
		if (source == 1)
			pickedDigits = packPairs(editDigits);
		
		valid = validateTime(pickedDigits);
		if (valid)
		{
			try
			{
				digits = splitDigits(pickedDigits);
			} catch (Exception e1)
			{
				System.out.println(e1);
			}
			// timeValue is rebuilt from the new digits, which keeps both forms of the time in
			// step.
			timeValue = packPairs(digits);
		}
		else
		{
			// On rejection the working digits fall back to the last accepted time, and
			// AppConfig.inputRejected is set.
			editDigits = splitDigits(timeValue);
			AppConfig.inputRejected = true;
		}
		
		return valid;
	}
	
	private void shiftCells(int i)
	{
		// Moves each digit of cell i one slot left and leaves the last slot unchanged. For
		// minutes, editDigits[2] takes editDigits[3], so the next typed digit lands in slot 3
		// after it.
		for(int j = 0; j < cellCount[i]-1; j++)
					{
						int src = cellStart[i]+1+j;
						int dst = cellStart[i]+j;
						editDigits[dst] = editDigits[src];
					}
	}
	
	public final void load()
	{
		
		runEditLoop();
		
		// Packs the edited digits and normalizes them before splitting them back, so a cancel,
		// which has already restored digits, also resets timeValue.
		timeValue = packPairs(digits);		
		timeValue = normalizeTime(timeValue);
		
		digits = splitDigits(timeValue);
	}
	

	private void copyDigitsFrom(int src[])
	{
		for (int i = 0; i < digits.length; i++)
		{
			digits[i] = src[i];				
		}
	}
	
	/**
	 * Returns a fresh array, so later edits to digits leave the backup intact.
	 */
	private int[] copyDigits()
	{
		int[] result = new int[4];
		for (int i = 0; i < digits.length; i++)
		{
			result[i] = digits[i];
		}
		return result;
	}
	

	private void restoreSaved()
	{
		// Called when normalizeTime finds an out-of-range time; it puts back the time saved at the
		// start of the last edit session and the default AM/PM.
		timeValue[hourIndex] = savedTime[hourIndex];
		timeValue[minuteIndex] = savedTime[minuteIndex];	
		pm = pmDefault;
	}
	
	// TIME EDITOR LOOP
	private void runEditLoop()
	{				

		// backup used state
		backupDigits = copyDigits();
		
		// set temp digits to the values to edited
		editDigits = copyDigits();	
		
		// remember the current time for restoring
		saveTime(packPairs(digits));	
		
		// Working packed [hour, minute] that typing and up/down change before applyDigit validates
		// it.
		pickedDigits = packPairs(digits);

		// set cursor carret to start
		cursor = 0;
		
		// set active cell to HOUR
		activeCell = 0;
		
		// start editing
		done = false;
		finished = false;
		adjusting = false;
		keyCode = 0;
		boolean breakOut = false;
		loopCount=0;
		// Each pass handles one key. A digit starts typed entry, 2 and 8 move between pairs, 1 and
		// 4 step the value, 16 ends the loop, and 32768 or 65536 toggles AM/PM. keyCode 131072
		// ends the loop, while 262144 ends it and also restores the backup digits.
		do
		{		
			
			//clear pressed keys
			GameEngine.resetKeys();
			
			// repaint
			GameEngine.repaintCanvas();	
			
			// wait till a key is pressed
			waitForKey(10);
			
			/*
			 * HOW LONG TO STAY
			 */
			int hold = cellCount[activeCell];
			
			/*
			 * NUMERIC INPUT
			 */
			boolean leadingZero = false;
			
			if (MonthDays.keyMaskToDigit(GameEngine.lastKey) >= 0)
			{										
				// in 12 hour mode a leading 0 is not taken for the hour
				leadingZero = (activeCell==0 && AppConfig.timeFormat==1 && MonthDays.keyMaskToDigit(GameEngine.lastKey)==0);
				
				if (!leadingZero)
				{
				breakOut = false;
				loopCount = 0;
				// Zeroing the pair first means typing 1 then 5 shows 01 and then 15. The first
				// digit goes to the pair's second slot, shiftCells copies it left, and the second
				// digit overwrites the second slot.
				pickedDigits[activeCell]= 0;
				editDigits = splitDigits(pickedDigits);
				
				do
				{		
					if (hold > 0)				
					waitForKey(10);				
					
					// A non-digit key ends entry early and leaves the pair with the digits
					// accepted so far.
					if((MonthDays.keyMaskToDigit(GameEngine.lastKey)) < 0) break;
					
					editDigits[cellIndex[cursor]] = MonthDays.keyMaskToDigit(GameEngine.lastKey);
					
					// clear keys
					GameEngine.resetKeys();
					
					//apply digit
					digitAccepted = applyDigit(1);				
					
					if(digitAccepted)
					{
						loopCount++;					
						
						if (loopCount<hold) shiftCells(activeCell);					
								
						// Only accepted digits count toward hold, so a rejected digit keeps the
						// loop waiting for another.
						if (loopCount==hold) breakOut = true;					
					}
																							
					GameEngine.repaintCanvas();
				}
				while(breakOut==false);				
				}
			}
			
			
			
			/*
			 * NEXT BLOCK
			 */
			if (GameEngine.lastKey==2)
			{					
				// activeCell stays within 0..1, and editDigits left over from typing is rebuilt
				// from the applied digits.
				if (activeCell<1) activeCell++;				
				
				pickedDigits = packPairs(digits);				
				editDigits = splitDigits(pickedDigits);
				applyDigit(0);
				// The cursor starts at the first slot of the new pair.
				cursor = cellStart[activeCell];
			}
			
			
			
			/*
			 * PREVIOUS BLOCK
			 */
			if ((GameEngine.lastKey==8))
			{				
				if (activeCell>0) activeCell--;
				
				pickedDigits = packPairs(digits);				
				editDigits = splitDigits(pickedDigits);
				applyDigit(0);
				cursor = cellStart[activeCell];				
			}
			
			/*
			 * INCREASE VALUE BLOCK
			 */			
			
			if (GameEngine.lastKey==1)
			{						
				// adjusting selects validateTime's wrap-around rules, so minute 59 plus one gives
				// 0; it is cleared after every pass.
				adjusting = true;
				pickedDigits[activeCell]++;
				editDigits = splitDigits(pickedDigits);
				applyDigit(0);
				
			}			
			/*
			 * DECREASE VALUE BLOCK
			 */						
			
			if (GameEngine.lastKey==4)
			{
				adjusting = true;
				pickedDigits[activeCell]--;
				editDigits = splitDigits(pickedDigits);
				applyDigit(0);
				
			}

			
			
			/*
			 * OK BLOCK
			 */
			if (GameEngine.lastKey==16)
			{					
				done = true;				
			}

			// toggle AM/PM
			if (GameEngine.lastKey==32768 || GameEngine.lastKey==65536)
			{					
				// Only the flag changes here; the digits are not converted between 12 and 24
				// hours.
				pm = !pm;
				GameEngine.repaintCanvas();
			}
			
			
			if (keyCode == 131072)
			{					
				done = true;
			}
			
			if (keyCode == 262144)
			{					
				// Cancel puts back the digits saved on entry, and load then rebuilds timeValue
				// from them.
				copyDigitsFrom(backupDigits);
				done = true;				
			}
			adjusting = false;
			if (done)
			{
				// Resets the cursor so the next session and the next paint start on the hour pair.
				activeCell = 0;
				cursor = 0;
			}
			
		} while (!done);
				
	}
	
	private void saveTime(int[] digits)
	{
		savedTime[hourIndex] = digits[hourIndex];
		savedTime[minuteIndex] = digits[minuteIndex];
	}
	
	private int[] packPairs(int[] _digits)
	{
		int result[] = new int[3];
		// For example, digits {1,5,3,0} give {15, 30, 0}; the third slot is left 0.
		result[hourIndex] = 10*_digits[0] + _digits[1]; 
		result[minuteIndex] = 10*_digits[2]+_digits[3];
		return result;
	}
	
	private int[] splitDigits(int[] inDigits)
	{
		int[] result = new int[4];
		// This reverses packPairs, so {15, 30} gives {1, 5, 3, 0}; values must stay within two
		// digits to round-trip.
		result[0] = inDigits[hourIndex] / 10;
		result[1] = inDigits[hourIndex] % 10;
		result[2] = inDigits[minuteIndex] / 10;
		result[3] = inDigits[minuteIndex] % 10;
		
		return result;
	}
	
	
	private int[] normalizeTime(int[] digits)
	{
		// Checks and converts the timeValue field, not the argument, which is returned unchanged.
		outOfRange = false;
		
		// Range is tested before the 12-hour conversion, so hour 23 passes and hour 24 does not.
		if (timeValue[minuteIndex] > 59) outOfRange = true;
		
		if (timeValue[hourIndex] > 23) outOfRange = true;
		
		if (AppConfig.timeFormat == 1)
		{					
			// Hour 15 becomes 3 with pm set, and hour 0 becomes 12; this step never clears pm.
			if (timeValue[hourIndex] > 12) 
			{
				timeValue[hourIndex] = timeValue[hourIndex] - 12;					
				pm = true;
			}
			if (timeValue[hourIndex] == 0)
			{
				timeValue[hourIndex] = 12;
			}				
		}

		if (outOfRange)
		{
			// An out-of-range time restores the saved time and default AM/PM, then suspends the
			// current screen and enters screen 10.
			restoreSaved();
			GameScreen.suspend();
			GameScreen.enterScreen(10, true);
		}
		
		return digits;
	}
	
	
	public final void save()
	{
		// Normalizes the current timeValue and rewrites digits to match, without running the edit
		// loop.
		normalizeTime(timeValue);
		digits = splitDigits(timeValue);
	}
	
	public final void clearPm()
	{
		pm = false;
	}
	
	
	
}
