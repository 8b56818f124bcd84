/*
 * Holds the media found for one post: image URLs, video URLs and the post text, set through the
 * constructor or the setters.
 */
package utils;

import java.util.ArrayList;

public class MediaObjects {

	private ArrayList<String> imagelist = new ArrayList<String>();
	private ArrayList<String> videolist = new ArrayList<String>();
	private String text;

	public MediaObjects(ArrayList<String> imagelist, ArrayList<String> videolist, String text) {
		super();
		// The passed lists replace the initialised empty ones and are stored as given, so a
		// caller's later changes show through the getters.
		this.imagelist = imagelist;
		this.videolist = videolist;
		this.text = text;
	}

	public ArrayList<String> getImagelist() {
		return imagelist;
	}

	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}

	public ArrayList<String> getVideolist() {
		return videolist;
	}

	public void setVideolist(ArrayList<String> videolist) {
		this.videolist = videolist;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
