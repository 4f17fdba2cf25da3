/*
 * Hands out distinct colors from a fixed palette of 20 color ints. presentColorList holds the
 * palette indices currently shown. defaultColorList holds four starting indices chosen by
 * setDefaultColor. reservedColorList holds the default indices that are not yet taken.
 * setDefaultColor must run before getColorFromDefaultList, changeColor or
 * removeColorFromPresentList, because each of these reads defaultColorList or presentColorList by
 * position. changeColor avoids any index that is present or reserved. getColorFromList and
 * recycleColor instead move entries between the head and tail of colorList and presentColorList.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class ColorPoolMgr {

	private static final String TAG = "ColorPoolMgr";

	/**
	 * Returned by getBorderColor and independent of the pool.
	 */
	private static final int COLOR_LTORANGE = -89329;

	// Indices into colorList
	private ArrayList<Integer> presentColorList = new ArrayList<Integer>();
	private ArrayList<Integer> defaultColorList = new ArrayList<Integer>();
	private ArrayList<Integer> reservedColorList = new ArrayList<Integer>();
	
	private ArrayList<Integer> colorList = new ArrayList<Integer>();

	@SuppressWarnings("boxing")
	public ColorPoolMgr() {
		colorList.add(-917444);
		colorList.add(-501504);
		colorList.add(-882688);

		colorList.add(-873728);
		colorList.add(-1061888);
		colorList.add(-988672);

		colorList.add(-5122304);
		colorList.add(-16725468);
		colorList.add(-16734089);

		colorList.add(-16734326);
		colorList.add(-16734820);
		colorList.add(-16735316);

		colorList.add(-16739409);
		colorList.add(-16743758);

		colorList.add(-16748865);

		colorList.add(-8584968);

		colorList.add(-6356795);
		colorList.add(-4652890);
		colorList.add(-3145599);

		colorList.add(-1965980);
	}

	@SuppressWarnings("boxing")
	public void setDefaultColor() {

		Random r = new Random();
		int listSize = colorList.size();
		// The offsets 0, 10, 5 and 15 modulo 20 give four distinct indices spaced five apart. For
		// example, startIndex 12 gives 12, 2, 17 and 7.
		int startIndex = r.nextInt(listSize);

		defaultColorList.add(startIndex); 
		defaultColorList.add((startIndex + 10) % listSize);
		defaultColorList.add((startIndex + 5) % listSize);
		defaultColorList.add((startIndex + 15) % listSize);

		reservedColorList.addAll(defaultColorList);
	}

	public int getColorFromDefaultList(int index) {
		// colorIndex stays boxed, so reservedColorList.remove drops that value rather than the
		// element at that position.
		Integer colorIndex = defaultColorList.get(index);
		presentColorList.add(colorIndex);
		reservedColorList.remove(colorIndex);
		return colorList.get(colorIndex);
	}

	@SuppressWarnings("boxing")
	public int changeColor(int index) {

		int listSize = colorList.size();

		// index is a position in presentColorList, so that chip must already have a color.
		int startColorIndex = presentColorList.get(index);
		Log.v(TAG, " change color nextColorIndex = " + startColorIndex);
		
		// Move to the next free color, stopping after a full cycle
		int nextColorIndex = startColorIndex;
		// Steps forward cyclically, so 19 goes to 0. The start index is itself present, so the
		// loop stops there after a full cycle if every index is taken, and the color is left
		// unchanged.
		do {
			nextColorIndex = (nextColorIndex + 1) % listSize;
			Log.v(TAG, " change color nextColorIndex = " + nextColorIndex);
		} while (nextColorIndex != startColorIndex && isColorUsed(nextColorIndex));

		presentColorList.set(index, nextColorIndex);

		return colorList.get(presentColorList.get(index));
	}

	public void removeColorFromPresentList(int index, int totalChip) {

		Integer colorIndexFromDefList = defaultColorList.get(index);
		Integer colorIndexFromPreList = presentColorList.get(index);

		// When the chip still shows its default, that default moves to position totalChip-1. For
		// example, [a,b,c,d] with index 1 and totalChip 3 becomes [a,c,d], then [a,c,d,d], then
		// [a,c,b,d]. Otherwise it goes to the end: [a,c,d,b].
		if (colorIndexFromDefList.equals(colorIndexFromPreList)) {
			defaultColorList.remove(index);
			int realListSize = defaultColorList.size();
			defaultColorList.add(defaultColorList.get(realListSize - 1));
			defaultColorList.set(totalChip - 1, colorIndexFromDefList);
		} else {
			defaultColorList.remove(index);
			defaultColorList.add(colorIndexFromDefList);
		}

		// The freed default becomes reserved again, so changeColor will skip it.
		reservedColorList.add(colorIndexFromDefList);

		presentColorList.remove(index);
	}

	public int getColorFromList() {

		// Takes the head of colorList and throws IndexOutOfBoundsException when the list is empty.
		Integer color = colorList.remove(0);
		presentColorList.add(color);
		return color;
	}

	public void recycleColor(int color) {

		int index = -1;
		for (int i = 0; i < presentColorList.size(); i++) {

			int presntColor = presentColorList.get(i);
			Log.d("Queue", "addColor presntColor " + presntColor + " color " + color);

			if (presntColor == color) {
				index = i;
				break;
			}
		}
		Log.d("Queue", "addColor index " + index);
		// Only the first matching entry is moved back, to the tail of colorList; an unknown color
		// changes nothing.
		if (index != -1) {
			presentColorList.remove(index);
			colorList.add(color);
		}

		Log.d("Queue", "addColor presentColorList.size() " + presentColorList.size() + " colorList. size " + colorList.size());

	}

	public static int getBorderColor() {
		return COLOR_LTORANGE;
	}

	public ArrayList<Integer> getDrawingPollColorList(int pollCount) {

		ArrayList<Integer> drawingPollColorList = new ArrayList<Integer>();

		Random r = new Random();
		int listSize = colorList.size();
		int startIndex = r.nextInt(listSize);

		// With 20 entries, 3 polls use offsets 0, 7 and 14, so startIndex 15 gives 15, 2 and 9. A
		// count of 2 uses 0 and 10, and every other count gets four colors.
		switch (pollCount) {
		case 2:
			drawingPollColorList.add(colorList.get(startIndex));
			drawingPollColorList.add(colorList.get((startIndex + 10) % listSize));

			break;

		case 3:
			drawingPollColorList.add(colorList.get(startIndex));
			drawingPollColorList.add(colorList.get((startIndex + 7) % listSize));
			drawingPollColorList.add(colorList.get((startIndex + 14) % listSize));

			break;

		default:
			drawingPollColorList.add(colorList.get(startIndex));
			drawingPollColorList.add(colorList.get((startIndex + 10) % listSize));
			drawingPollColorList.add(colorList.get((startIndex + 5) % listSize));
			drawingPollColorList.add(colorList.get((startIndex + 15) % listSize));
			break;
		}

		return drawingPollColorList;
	}

	private boolean isColorUsed(int nextIndex) {
		boolean isAlreadyUsed = false;
		if (presentColorList.contains(nextIndex)) {
			isAlreadyUsed = true;
		} else if (!reservedColorList.isEmpty() && reservedColorList.contains(nextIndex)) {
			isAlreadyUsed = true;
		}
		return isAlreadyUsed;
	}
}
