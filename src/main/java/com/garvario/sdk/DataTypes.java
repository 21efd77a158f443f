/*
 * Defines integer codes for kinds of transferable data, each built by placing a module id in bits
 * 8 to 15 and a per-module sub-id in the low byte. moduleId recovers the module part from any such
 * code, so all data types that share a module map back to the same ModuleIds constant. Sub-ids
 * only need to be unique within one module, which is why several constants can reuse 0x01.
 */
package com.garvario.sdk;

public class DataTypes {
    private static final String TAG = "DataTypes";

    /**
     * Selects bits 8 to 15, the byte where every DataTypeIds constant keeps its module id; bits
     * above 15 are dropped, so a code with higher bits set still yields only that byte.
     */
    public static final int MODULE_ID_MASK = 0xFF00;

    /**
     * Example: SMS is (0x02 << 8) | 0x01 = 0x0201; 0x0201 & 0xFF00 = 0x0200, and shifting right by
     * 8 gives 0x02, the MESSAGES module.
     */
    public static int moduleId(int dataType) {
        // The mask has already cleared the sign bit, so the result stays in 0..255 for any input,
        // negative values included.
        return (dataType & MODULE_ID_MASK) >>> 8;
    }

    /**
     * Each id here becomes the high byte of a data type code, so it must fit in 0x00..0xFF;
     * INVALID_ID 0x00 is what moduleId returns for any code below 0x100.
     */
    public static final class ModuleIds {
        public static final int INVALID_ID = 0x00;
        public static final int CONTACT = 0x01;
        public static final int MESSAGES = 0x02;
        public static final int CALENDAR = 0x03;
        public static final int ALARM = 0x04;
        public static final int SYSTEM_RINGTONE = 0x05;
        public static final int RECORD = 0x06;
        public static final int MUSIC = 0x07;
        public static final int DOCUMENT = 0x08;
        public static final int ZIP = 0x09;
        public static final int GALLERY = 0x0A;
        public static final int NOTES = 0x0B;
        public static final int BROWSER = 0x0C;
        public static final int APP_STORE = 0x0D;
    }

    // Data types supported by iTrans; the high byte is the module id
    public static final class DataTypeIds {
        /**
         * Zero lies outside every module, since moduleId(0) gives ModuleIds.INVALID_ID.
         */
        public static final int INVALID_ID = 0x00000000;
        /**
         * Contacts.
         */
        public static final int CONTACT = (ModuleIds.CONTACT << 8) | 0x01;
        /**
         * SMS messages.
         */
        public static final int SMS = (ModuleIds.MESSAGES << 8) | 0x01;
        /**
         * MMS messages.
         */
        public static final int MMS = (ModuleIds.MESSAGES << 8) | 0x02;
        /**
         * Calendars.
         */
        public static final int CALENDAR = (ModuleIds.CALENDAR << 8) | 0x01;
        /**
         * Alarms.
         */
        public static final int ALARM = (ModuleIds.ALARM << 8) | 0x01;
        /**
         * System ringtones.
         */
        public static final int SYSTEM_RINGTONE = (ModuleIds.SYSTEM_RINGTONE << 8) | 0x01;
        /**
         * Records.
         */
        public static final int RECORD = (ModuleIds.RECORD << 8) | 0x01;
        /**
         * Music.
         */
        public static final int MUSIC = (ModuleIds.MUSIC << 8) | 0x01;
        /**
         * Documents.
         */
        public static final int DOCUMENT = (ModuleIds.DOCUMENT << 8) | 0x01;
        /**
         * Zip files.
         */
        public static final int ZIP = (ModuleIds.ZIP << 8) | 0x01;
        /**
         * Browser bookmarks.
         */
        public static final int BROWSER_BOOKMARK = (ModuleIds.BROWSER << 8) | 0x1; //0xC01

        /**
         * App list.
         */
        public static final int APP_LIST = (ModuleIds.APP_STORE << 8) | 0x01; //0xD01
        /**
         * Notes folder.
         */
        public static final int NOTES_FOLDER = (ModuleIds.NOTES << 8) | 0x03;
        /**
         * Notes.
         */
        public static final int NOTES_MEMORANDUM = (ModuleIds.NOTES << 8) | 0x01;
        /**
         * Notes list.
         */
        public static final int NOTES_MEMORANDUM_LIST = (ModuleIds.NOTES << 8) | 0x02;
        /**
         * Notes attachment.
         */
        public static final int NOTES_MEMORANDUM_ATTACHMENT = (ModuleIds.NOTES << 8) | 0x04;
        /**
         * Notes reminder.
         */
        public static final int NOTES_REMINDER = (ModuleIds.NOTES << 8) | 0x05;
        /**
         * Gallery pictures.
         */
        public static final int GALLERY_PICTURE = (ModuleIds.GALLERY << 8) | 0x01; //0xA01
        /**
         * Gallery videos.
         */
        public static final int GALLERY_VIDEO = (ModuleIds.GALLERY << 8) | 0x02; //0xA02
        /**
         * Gallery folders.
         */
        public static final int GALLERY_FOLDER = (ModuleIds.GALLERY << 8) | 0x03; //0xA03
        /**
         * Gallery favorites folders.
         */
        public static final int GALLERY_FAVORITES = (ModuleIds.GALLERY << 8) | 0x04; //0xA04
        /**
         * Gallery live photos.
         */
        public static final int GALLERY_LIVE_PHOTO = (ModuleIds.GALLERY << 8) | 0x05; //0xA05
        /**
         * Gallery trash.
         */
        public static final int GALLERY_TRASH = (ModuleIds.GALLERY << 8) | 0x06; //0xA06
        /**
         * Gallery image and video info.
         */
        public static final int GALLERY_IMAGE_VIDEO_INFO = (ModuleIds.GALLERY << 8) | 0x07; //0xA07
    }
}
