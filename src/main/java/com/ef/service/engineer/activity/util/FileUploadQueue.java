/*
 * Lazily created singleton wrapping a LinkedList as a first-in, first-out queue: add appends at
 * the tail and getFirst reads the head without removing it. getInstance returns the raw type, so
 * the element type is not fixed.
 */
package com.ef.service.engineer.activity.util;

import java.util.LinkedList;

public class FileUploadQueue<T> {

    private LinkedList<T> fileList;
    private static FileUploadQueue instance;
    private FileUploadQueue(){
        fileList = new LinkedList<>();
    }

    public static FileUploadQueue getInstance(){
        if (instance == null) {
            synchronized (FileUploadQueue.class){
                if (instance == null){
                    instance = new FileUploadQueue();
                }
            }
        }
        return instance;
    }

    private void add(T t){
        fileList.addLast(t);
    }

    private T getFirst(){
        // Throws NoSuchElementException when the queue is empty.
        return fileList.getFirst();
    }

    private int count(){
        return fileList.size();
    }
}
