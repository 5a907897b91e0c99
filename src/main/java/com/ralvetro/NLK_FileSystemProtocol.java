package com.ralvetro;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base for protocols whose operations run on one background worker. Init must be called before any
 * queuing method, since it creates commandsList and FilesList and starts the thread.
 */
public abstract class NLK_FileSystemProtocol extends OnPauseResumeListener{
    Thread thread;

    /**
     * Each entry holds the command code as a decimal string at index 0, followed by its arguments
     * in the order the queuing method added them.
     */
    List<ArrayList<Object>> commandsList;
    ArrayList<String> FilesList;
    /**
     * These codes must match both the strings the subclass queues and the cases in the worker's
     * switch.
     */
    final int COMMAND_OPEN=0;
    final int COMMAND_CLOSE=1;
    final int COMMAND_PUT_FILE=2;
    final int COMMAND_GET_FILE=3;
    final int COMMAND_DELETE_FILE=4;
    final int COMMAND_RENAME_FILE=5;
    final int COMMAND_CREATE_DIRECTORY=6;
    final int COMMAND_REMOVE_DIRECTORY=7;
    final int COMMAND_SET_DIRECTORY=8;
    final int COMMAND_GET_DIRECTORY=9;
    final int COMMAND_FIND_FILES=10;


    // file attribute values
    final int      NLK_FFI_ATTRIBUTE_ARCHIVE   = 0;
    final int      NLK_FFI_ATTRIBUTE_DIRECTORY = 1;
    final int      NLK_FFI_ATTRIBUTE_SYSTEM    = 2;
    final int      NLK_FFI_ATTRIBUTE_HIDDEN    = 3;


    protected volatile boolean isFinish=false;
    protected boolean isOpen=false;
    protected boolean lastError=false;
    protected String lastErrorMsg="";

    NLK_FileSystemProtocol(){

    }
    boolean Init(){
        FilesList=new ArrayList<String>();
        // Synchronized, so that the worker sees the commands the engine queues from its thread.
        commandsList= Collections.synchronizedList(new ArrayList<ArrayList<Object>>());
        thread=new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker stops only when isFinish is set and the queue is empty, so every
                // command queued before Finish, its own Close included, runs. Each command is
                // removed once run, so the next one in queue order is always at index 0.
                while(!isFinish || commandsList.size()>0){

                        for(int i=0;i<commandsList.size();){
                            try{
                                int command=Integer.parseInt((String) commandsList.get(i).get(0));
                                // Cleared before each command so the flags describe only the
                                // command now running.
                                lastError=false;
                                lastErrorMsg="";
                                switch(command){
                                    case COMMAND_OPEN:
                                        OpenAsync(i);
                                        commandsList.remove(i);
                                        break;
                                    case COMMAND_CLOSE:
                                        CloseAsync(i);
                                        commandsList.remove(i);
                                        break;
                                    case COMMAND_PUT_FILE:
                                        PutFileAsync(i);
                                        commandsList.remove(i);
                                        break;
                                    case COMMAND_GET_FILE:
                                        GetFileAsync(i);
                                        commandsList.remove(i);
                                        break;
                                    case COMMAND_DELETE_FILE:
                                        DeleteFileAsync(i);
                                        commandsList.remove(i);
                                        break;
                                    case COMMAND_RENAME_FILE:
                                        RenameFileAsync(i);
                                        commandsList.remove(i);
                                        break;
                                    case COMMAND_CREATE_DIRECTORY:
                                        CreateDirectoryAsync(i);
                                        commandsList.remove(i);
                                        break;
                                    case COMMAND_REMOVE_DIRECTORY:
                                        RemoveDirectoryAsync(i);
                                        commandsList.remove(i);
                                        break;
                                    case COMMAND_SET_DIRECTORY:
                                        SetDirectoryAsync(i);
                                        commandsList.remove(i);
                                        break;
                                    case COMMAND_GET_DIRECTORY:
                                        GetDirectoryAsync(i);
                                        commandsList.remove(i);
                                        break;
                                    case COMMAND_FIND_FILES:
                                        FindFilesAsync(i);
                                        commandsList.remove(i);
                                        break;
                                }
                            }catch(Exception e){
                                // Any exception from a handler, such as a bad cast or a null
                                // client, drops the command instead of retrying it.
                                Log.i(null,"Error :"+e.getMessage());
                                commandsList.remove(i);
                            }
                        }
                }

            }
        });
        thread.start();
        return true;
    }
    void Finish(){
        // Close here dispatches to the subclass override, which queues the close command; it is
        // queued before isFinish is set, so the worker cannot stop without running it.
        if(isOpen)
            Close();
        isFinish=true;
    }


    boolean AreCommandsProcessing(){
        // True while any entry remains, including the running one, since entries are removed only
        // after their handler returns.
        return commandsList.size()!=0;
    }
    boolean GetLastError(){
        // In NLK_FTP this holds the success flag of the last command, so true means it succeeded.
        return lastError;
    }

    /**
     * Open Connection to a Server
     *
     * @param server the Server to connect
     * @param user the user of the Server
     * @param password the password of the Server
     *
     */
    boolean Open(String server,String user,String password){
        // NLK_FTP's Open also takes a port, so it does not override this; calls with three
        // arguments always get false.
        return false;
    }
    abstract void OpenAsync(int index);

    /**
     * Close Connection to a Server
     *
     */
    boolean Close(){
        return false;
    }

    abstract void CloseAsync(int i);

    /**
     * Upload to Server
     *
     *
     */
    boolean PutFile(String localFile, String remoteFile){
        return false;
    }
    abstract void PutFileAsync(int index);


    /**
     * Download from Server
     *
     */
    boolean GetFile(String remoteFile, String localFile){
        return false;
    }
    abstract void GetFileAsync(int index);


    /**
     * Delete File from Path
     *
     */
    boolean DeleteFile(String path){
        return false;
    }
    abstract void DeleteFileAsync(int index);


    /**
     * Rename File from Path
     *
     */
    abstract void RenameFileAsync(int i);


    /**
     * Create a Directory in Server
     *
     */
    boolean CreateDirectory(String path){
        return false;
    }
    abstract void CreateDirectoryAsync(int index);


    /**
     * Remove a Directory from Server
     *
     */
    boolean RemoveDirectory(String path){
        return false;
    }
    abstract void RemoveDirectoryAsync(int index);


    /**
     * Set the working Directory in the Server
     *
     */
    boolean SetDirectory(String path){
        return false;
    }
    abstract void SetDirectoryAsync(int index);


    /**
     * Get Working Directory
     *
     */
    String GetDirectory(){
        return "";
    }
    abstract void GetDirectoryAsync(int index);


    /**
     * Find files under a path.
     * @param path the directory to search
     * @param pattern the file name pattern
     * @param includeDir 1 to also list directories
     */
    boolean FindFiles(String path, String pattern, int includeDir){
        return false;
    }
    abstract void FindFilesAsync(int index);

    String GetFindFilesResult(){
        return "";
    }



    void OnCommandFinished(int subCommand,int result){

    }

}
