/*
 * Describes one backup file by name, size, folder and time, and optionally by a count and an
 * alternate name, all as strings. The three constructors fill progressively more fields, and only
 * the count can change afterwards.
 */
package com.evlevo.model;

public class BackUpFileModel {
    private String fileName;

    private String size;

    private String folderPath;

    private String fileTime;

    private String count;

    private String altName;

    /**
     * Leaves count and altName null, so getCount and getAltName return null for objects built
     * here.
     */
    public BackUpFileModel(String fileName, String fileSize, String folderPath, String date) {
        this.fileName = fileName;
        this.size = fileSize;
        this.folderPath = folderPath;
        this.fileTime = date;
    }

    /**
     * Same as the four-argument form plus count; altName stays null.
     */
    public BackUpFileModel(String fileName, String fileSize, String count, String folderPath, String date) {
        this.fileName = fileName;
        this.size = fileSize;
        this.count = count;
        this.folderPath = folderPath;
        this.fileTime = date;
    }

    /**
     * altName comes first, ahead of fileName; with six String parameters, a wrong argument order
     * is not caught by the compiler.
     */
    public BackUpFileModel(String altName, String fileName, String fileSize, String count, String folderPath, String date) {
        this.altName = altName;
        this.fileName = fileName;
        this.size = fileSize;
        this.count = count;
        this.folderPath = folderPath;
        this.fileTime = date;
    }


    public String getAltName() {
        return altName;
    }

    public String getCount() {
        return count;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileTime() {
        return fileTime;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getSize() {
        return size;
    }

    /**
     * The only setter, so count is the one field that can change after construction.
     */
    public void setCount(String count) {
        this.count = count;
    }
}
