package com.gartenix.homebar.adapter;

import com.gartenix.homebar.adapter.submithouse.SubmitAdapter;

import java.util.List;

/**
 * The rooms of a custom house for the confirm screen, shown as the submit step shows them: name,
 * memo and pictures.
 */
public class ConfirmImgAdapter extends SubmitAdapter {

	public ConfirmImgAdapter(List<RoomPic> roomPics) {
		// The rooms are shown as soon as the adapter is built.
		display(roomPics);
	}
}
