/*
 * Carries one folder row: display name, absolute path and item count. AllFoldersFragment stores
 * the count as a ready-made label such as "4 videos", so a reader who needs the number must parse
 * it.
 */
package com.tortavex.videoplayer.gettersetter;

public class FolderDataGetterSetter {

   String nameText;
   String folderPath;
   String totalItems;

    public FolderDataGetterSetter(String nameText, String folderPath, String totalItems) {
        this.nameText = nameText;
        this.folderPath = folderPath;
        this.totalItems = totalItems;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }

    public String getNameText() {
        return nameText;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getTotalItems() {
        return totalItems;
    }
}
