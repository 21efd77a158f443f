/*
 * Gathers the relative path strings where gallery, notes and browser data are exchanged, with each
 * file name appended to its module's directory string, which ends in a slash. GALLERY_TRASH stands
 * apart from the gallery directory, and NOTES_ATTACHMENT names an entry without a file extension.
 */
package com.garvario.sdk;

public class FilePaths {

    public static final String GALLERY = "Download/Gallery/iTrans/";
    public static final String GALLERY_FOLDER = GALLERY + "folders.xml";
    public static final String GALLERY_FAVORITES = GALLERY + "favorites.xml";
    public static final String GALLERY_LIVE_PHOTOS = GALLERY + "livephotos.xml";
    public static final String GALLERY_IMAGE_VIDEO_INFO = GALLERY + "image_video_info.xml";
    public static final String GALLERY_TRASH = "Pictures/vivogallery/trash";

    public static final String NOTES = "Download/Notes/iTrans/";
    public static final String NOTES_FOLDER = NOTES + "folder.json";
    public static final String NOTES_LIST = NOTES + "notes.json";
    public static final String NOTES_REMINDER = NOTES + "reminder.json";
    public static final String NOTES_ATTACHMENT = NOTES + "attachments";

    public static final String BROWSER = "Download/Browser/iTrans/";
    public static final String BROWSER_BOOKMARK = BROWSER + "bookmark.json";
}
