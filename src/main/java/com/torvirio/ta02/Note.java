/*
 * Plain holder for one note row: id, text, a lock flag used as 0 or 1, and a timestamp in
 * milliseconds. The context is set only when the Context constructor is used, and toString returns
 * the note text.
 */
package com.torvirio.ta02;

import android.content.Context;

public class Note{
    public long id;
    public String text;
    public int locked;
    public Long timestamp;
    Context context;

    Note(){  }

    Note(Context c) {
        this.context= c;
    }

    public void setId(long id){
        this.id= id;
    }
    /**
     * The primitive id is boxed on return, so this never returns null, and an id that was never
     * set reads as 0.
     */
    public Long getId(){
        return id;
    }
    public void setNote(String text){
        this.text= text;
    }
    public String getNote(){
        return text;
    }
    public void setTimestamp(Long timestamp){  this.timestamp= timestamp; }   public Long getTimestamp(){  return timestamp;  }
    public void setLocked(int locked){  this.locked= locked; }  public int isLocked(){  return locked;  }

    @Override
    public String toString(){
        return text;
    }
}
