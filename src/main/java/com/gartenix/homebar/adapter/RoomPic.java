package com.gartenix.homebar.adapter;

import com.gartenix.homebar.model.SpaceResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One room of a house being uploaded: its space type, a memo and the picture files taken of it.
 */
public class RoomPic implements Serializable {

	private SpaceResult spaceResult;
	private String desc;
	/**
	 * Stays null until the first picture is added.
	 */
	private ArrayList<String> imgFile;

	public SpaceResult getSpaceResult() {
		return spaceResult;
	}

	public void setSpaceResult(SpaceResult spaceResult) {
		this.spaceResult = spaceResult;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<String> getImgFile() {
		// Null until the first picture is added; otherwise the room's live list, not a copy.
		return imgFile;
	}

	/**
	 * Adds the pictures that are not in the room yet; returns false when one of them was already
	 * there and so was skipped.
	 */
	public boolean addImg(List<String> imgs) {
		// imgs must not be null.
		if (imgFile == null) {
			imgFile = new ArrayList<>();
		}
		boolean allAdded = true;
		// A picture repeated within imgs is added once, and the repeat counts as skipped.
		for (String img : imgs) {
			if (imgFile.contains(img)) {
				allAdded = false;
			} else {
				imgFile.add(img);
			}
		}
		return allAdded;
	}

	/**
	 * A room is complete once it has a space type and at least one picture.
	 */
	public boolean isCompleted() {
		return spaceResult != null && imgFile != null && !imgFile.isEmpty();
	}

	/**
	 * True when neither a space type nor a picture has been given.
	 */
	public boolean isAllEmpty() {
		// The memo does not count, so a room with only desc is empty. A room with a type but no
		// picture is neither empty nor complete.
		return spaceResult == null && (imgFile == null || imgFile.isEmpty());
	}
}
