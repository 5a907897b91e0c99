/*
 * Wraps an Apache Commons Net FTPClient in the queued-command scheme of NLK_FileSystemProtocol.
 * Each public request method only appends a parameter list to commandsList and returns at once;
 * the first element of that list is the command code as a string. The base worker thread later
 * calls the matching *Async(index) method, which reads the parameters back by position and runs
 * the FTP_* method that does the network work. Every FTP_* method reports through
 * OnCommandFinished, which leaves a success flag and a message for the caller to poll. The base
 * Init must have run to create the queue, and a queued Open must run before the other commands,
 * since it creates the client they use.
 */
package com.ralvetro;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamException;

/**
 * Its *Async methods are the abstract hooks that the base worker loop dispatches to by command
 * code.
 */
public class NLK_FTP extends NLK_FileSystemProtocol{
    private RalveTroActivity main;
    private long handle;
    /**
     * Shared by every command run on the worker thread; it stays null until a queued Open runs and
     * goes back to null when a connect or login fails.
     */
    private FTPClient ftp;


    /**
     * Constructor of FTPs
     */
    public NLK_FTP(RalveTroActivity main,long RalveTroHandle){
        super();
        this.main=main;
        handle=RalveTroHandle;
        ftp=null;
    }


    /**
     * Open Connection to a Server (queued, run by the command thread)
     *
     * @param server the Server to connect
     * @param user the user of the Server
     * @param password the password of the Server
     * @param port the port for the connection
     *
     */
    public boolean Open(String server,String user,String password, int port){
            // Every element is stored as a string, port included, because OpenAsync casts each one
            // back to String; index 0 is the code the worker switches on.
            ArrayList<Object> params=new ArrayList<Object>();
            params.add(""+COMMAND_OPEN);
            params.add(server);
            params.add(user);
            params.add(password);
            params.add(""+port);
            commandsList.add(params);
        // True means only that the command was queued; the outcome is known after the worker has
        // run it, through GetLastError and lastErrorMsg.
        return true;
    }
    /**
     * The base loop always passes index 0, the head of the queue; elements 1 to 4 are server,
     * user, password and port in the order Open added them.
     */
    public void OpenAsync(int index){
        FTP_OpenAsync((String)commandsList.get(index).get(1),
                (String)commandsList.get(index).get(2),
                (String)commandsList.get(index).get(3),
                (String)commandsList.get(index).get(4));
    }
    public void FTP_OpenAsync(String server,String user,String password, String port){
        // Created when the queued Open runs, not when it is queued, so that an Open queued behind
        // other commands does not replace the client they use; a failed connect sets it to null.
        ftp = new FTPClient();
        try {
            // getByName accepts a host name or a literal address; an unresolvable name throws
            // UnknownHostException, an IOException, so it is reported in the IO branch.
            ftp.connect(InetAddress.getByName(server), Integer.parseInt(port));
            // A refused login ends the connection and is reported as a failed Open.
            if(!ftp.login(user, password)) {
                ftp.disconnect();
                throw new IOException("Login refused");
            }
            // Set only after a successful login; binary type keeps file bytes unchanged in
            // transfer, and passive mode has the client open each data connection.
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
            ftp.enterLocalPassiveMode();
            // Finish reads isOpen to decide whether to queue a Close before stopping the worker.
            isOpen = true;
            OnCommandFinished(true,"Opened FTP");

        } catch (SocketException e) {
            e.printStackTrace();
            OnCommandFinished(false,"Error Socket  :" + e.getMessage());
            isOpen=false;
            ftp=null;
        } catch (IOException e) {
            e.printStackTrace();
            OnCommandFinished(false,"Error IO  :" + e.getMessage());
            isOpen=false;
            ftp=null;
        }
    }

    /**
     * Close Connection to a Server
     *
     */
    public boolean Close(){
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(""+COMMAND_CLOSE);
        // FTP_CloseAsync works on the field ftp as it stands when the command runs, not on this
        // stored element.
        params.add(ftp);
        commandsList.add(params);
        return true;
    }
    public void CloseAsync(int index){
        FTP_CloseAsync();
    }
    public void FTP_CloseAsync(){
        try {
            // Logout sends QUIT over the control connection, so it must come before disconnect;
            // the socket is closed even when logout fails.
            try {
                ftp.logout();
            } finally {
                ftp.disconnect();
            }
            OnCommandFinished(true, "FTP Cerrado");
        } catch (IOException e) {
            OnCommandFinished(false, "Error IO :" + e.getMessage());
        }

    }

    /**
     * Upload to Server
     *
     *
     */
    public boolean PutFile(String localFile, String remoteFile){
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(""+COMMAND_PUT_FILE);
        params.add(localFile);
        params.add(remoteFile);
        commandsList.add(params);
        return true;
    }

    public void PutFileAsync(int index){
        FTP_PutFileAsync((String)commandsList.get(index).get(1),(String)commandsList.get(index).get(2));
    }
    public void FTP_PutFileAsync(String localFile,String remoteFile){
        // Starts false so each catch reports failure; storeFile returns false when the server
        // replies with a failure code, and that value is passed on as the result.
        Boolean result=false;
        try {
            // A missing local file throws FileNotFoundException, an IOException, before any
            // transfer, so it ends in the last catch.
            BufferedInputStream buffIn=new BufferedInputStream(new FileInputStream(localFile));
            try {
                // A relative remoteFile resolves against the server's working directory, which
                // SetDirectory changes.
                result=ftp.storeFile(remoteFile, buffIn);
            } finally {
                buffIn.close();
            }
            OnCommandFinished(result, "Archivo subido");

        } catch (FTPConnectionClosedException e) {
            Log.e("","Error FTP Connection :"+e.getMessage());
            OnCommandFinished(result,"Error FTP Connection :"+e.getMessage());
        }catch (CopyStreamException e) {
            Log.e("","Error Copy Stream :"+e.getMessage());
            OnCommandFinished(result,"Error Copy Stream :"+e.getMessage());
        }catch (IOException e) {
            Log.e("","Error IO :"+e.getMessage());
            OnCommandFinished(result,"Error IO :"+e.getMessage());
        }
    }

    /**
     * Download from Server
     *
     */
    public boolean GetFile(String remoteFile, String localFile){
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(""+COMMAND_GET_FILE);
        params.add(remoteFile);
        params.add(localFile);
        commandsList.add(params);
        return true;
    }
    public void GetFileAsync(int index){
        FTP_GetFileAsync((String)commandsList.get(index).get(1),(String)commandsList.get(index).get(2));
    }
    public void FTP_GetFileAsync(String remoteFile,String localFile){
        Boolean result=false;
        try {
            // FileOutputStream creates or truncates localFile before the download starts, so a
            // failed retrieve can leave an empty or partial file behind.
            BufferedOutputStream buffOut=new BufferedOutputStream(
                    new FileOutputStream(localFile));
            try {
                // Closing the buffer in finally flushes its last bytes to disk, even when the
                // transfer throws.
                result=ftp.retrieveFile(remoteFile, buffOut);
            } finally {
                buffOut.close();
            }
            OnCommandFinished(result, "Archivo bajado con exito");
        } catch (FTPConnectionClosedException e) {
            Log.e("","Error FTP Connection :"+e.getMessage());
            OnCommandFinished(result,"Error FTP Connection :"+e.getMessage());
        }catch (CopyStreamException e) {
            Log.e("","Error Copy Stream :"+e.getMessage());
            OnCommandFinished(result,"Error Copy Stream :"+e.getMessage());
        }catch (IOException e) {
            Log.e("","Error IO :"+e.getMessage());
            OnCommandFinished(result,"Error IO :"+e.getMessage());
        }
    }

    /**
     * Delete File from Path
     *
     */
    public boolean DeleteFile(String path){
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(""+COMMAND_DELETE_FILE);
        params.add(path);
        commandsList.add(params);
        return true;
    }
    public void DeleteFileAsync(int index){
        FTP_DeleteFileAsync((String)commandsList.get(index).get(1));
    }
    public void FTP_DeleteFileAsync(String path){
        try {
            // A refusal by the server comes back as false; only connection or socket problems
            // throw.
            boolean result=ftp.deleteFile(path);
            if(result){
                OnCommandFinished(result, "Archivo Borrado");
            }
            else{
                OnCommandFinished(result,"Archivo no Borrado");
            }
        } catch (IOException e) {
            OnCommandFinished(false,"Error IO :"+e.getMessage());
        }
    }

    /**
     * Rename File from Path
     *
     */
    public boolean RenameFile(String oldFile,String newFile){
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(""+COMMAND_RENAME_FILE);
        params.add(oldFile);
        params.add(newFile);
        commandsList.add(params);
        return true;
    }
    public void RenameFileAsync(int index){
        FTP_RenameFileAsync((String)commandsList.get(index).get(1),(String)commandsList.get(index).get(2));
    }
    public void FTP_RenameFileAsync(String oldFile,String newFile){
        try {
            // True only when the server accepts the rename.
            boolean result=ftp.rename(oldFile,newFile);
            OnCommandFinished(result, result ? "Archivo renombrado" : "Archivo no renombrado");

        } catch (IOException e) {
            OnCommandFinished(false, "Error IO :" + e.getMessage());
        }
    }

    /**
     * Create a Directory in Server
     *
     */
    public boolean CreateDirectory(String path){
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(""+COMMAND_CREATE_DIRECTORY);
        params.add(path);
        commandsList.add(params);
        return true;
    }
    public void CreateDirectoryAsync(int index){
        FTP_CreateDirectoryAsync((String)commandsList.get(index).get(1));
    }
    public void FTP_CreateDirectoryAsync(String path){
        try {
            boolean result=ftp.makeDirectory(path);
            OnCommandFinished(result, result ? "Directorio Creado" : "Directorio No Creado");

        } catch (IOException e) {
            OnCommandFinished(false, "Error IO :" + e.getMessage());

        }
    }

    /**
     * Remove a Directory from Server
     *
     */
    public boolean RemoveDirectory(String path){
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(""+COMMAND_REMOVE_DIRECTORY);
        params.add(path);
        commandsList.add(params);
        return true;
    }
    public void RemoveDirectoryAsync(int index){
        FTP_RemoveDirectoryAsync((String)commandsList.get(index).get(1));
    }
    public void FTP_RemoveDirectoryAsync(String path){
        try {
            boolean result=ftp.removeDirectory(path);
            if(result)
                OnCommandFinished(true, "Directorio Borrado");

            else
                OnCommandFinished(false, "Directorio No Borrado");

        } catch (IOException e) {
            OnCommandFinished(false, "Error IO :"+ e.getMessage());

        }
    }

    /**
     * Set the working Directory in the Server
     *
     */
    public boolean SetDirectory(String path){
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(""+COMMAND_SET_DIRECTORY);
        params.add(path);
        commandsList.add(params);
        return true;
    }
    public void SetDirectoryAsync(int index){
        FTP_SetDirectoryAsync((String)commandsList.get(index).get(1));
    }
    public void FTP_SetDirectoryAsync(String path){
        try {
            // The server keeps this directory for the session, so relative paths in every later
            // queued command resolve against it until it is changed or the connection ends.
            boolean result=ftp.changeWorkingDirectory(path);
            OnCommandFinished(result, result ? "Nuevo Directorio Establecido" : "Directorio No Establecido");

        } catch (IOException e) {
            OnCommandFinished(false, "Error IO :" + e.getMessage());
        }
    }

    /**
     * Get Working Directory (the result is stored in lastErrorMsg)
     *
     */
    public String GetDirectory(){
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(""+COMMAND_GET_DIRECTORY);
        commandsList.add(params);
        return "";
    }
    public void GetDirectoryAsync(int index){
        FTP_GetDirectoryAsync();
    }
    public void FTP_GetDirectoryAsync(){
        try {
            // The path is delivered as the message, so callers read lastErrorMsg once
            // AreCommandsProcessing turns false.
            String result=ftp.printWorkingDirectory();
            OnCommandFinished(true, result);


        } catch (IOException e) {
            OnCommandFinished(false, "Error IO :" + e.getMessage());

        }
    }

    /**
     * Find files under a path on the server.
     * @param path the directory to search
     * @param pattern the file name pattern ('*' and '?' wildcards)
     * @param includeDir 1 to also list directories
     */
    public boolean FindFiles(String path, String pattern, int includeDir){
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(""+COMMAND_FIND_FILES);
        params.add(path);
        params.add(pattern);
        params.add(""+includeDir);
        commandsList.add(params);
        return true;
    }
    public void FindFilesAsync(int index){
        FTP_FindFilesAsync((String)commandsList.get(index).get(1),
                (String)commandsList.get(index).get(2),
                (String)commandsList.get(index).get(3));
    }
    public void FTP_FindFilesAsync(String path, String pattern, String includeDir){
        // This is the string that FindFiles stored; only the value 1 also lists directories.
        int _includeDir = Integer.parseInt(includeDir);
        // '*' matches any run of characters and '?' any one character; the rest of the pattern
        // matches literally. Example: "a*.txt" matches "ab.txt" and "abc.txt" but not "abctxt".
        pattern=("\\Q"+pattern+"\\E").replace("*", "\\E.*\\Q");
        // Replacing '*' first is safe because its replacement adds no '?'. Example: "a?.txt"
        // becomes \Qa\E.\Q.txt\E, and the literal dot stays inside a quote.
        pattern=pattern.replace("?", "\\E.\\Q");
        // Cleared for each search so that results never mix with an earlier FindFiles; getFilesDir
        // appends to it as it walks.
        FilesList.clear();
        // path must end with '/', because names are appended to it directly: "/data" and "x.txt"
        // would give "/datax.txt".
        getFilesDir(path, pattern, _includeDir);
        OnCommandFinished(true ,"Find Files End");
    }
    public void getFilesDir(String path, String pattern,int includeDir) {
        try {
            boolean _includeDir = includeDir == 1;
            // The pattern filters only files; every directory not starting with '.' is descended
            // into whatever its name, and is also listed when includeDir is 1.
            FTPFile[] files = ftp.listFiles(path);
            for (int i = 0; i < files.length; i++) {
                // matches requires the whole name to fit the pattern; skipping names that start
                // with '.' also drops the "." and ".." entries, so the walk never loops on them.
                if (files[i].getType() == FTPFile.FILE_TYPE && files[i].getName().charAt(0) != '.'&& files[i].getName().matches(pattern))
                    FilesList.add(path + files[i].getName());
                else if (files[i].getType() == FTPFile.DIRECTORY_TYPE &&files[i].getName().charAt(0) != '.') {
                    if (_includeDir)
                        FilesList.add(path + files[i].getName());
                    // Path "/data/" and directory "img" recurse with "/data/img/".
                    getFilesDir(path + files[i].getName() + "/",pattern, includeDir);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a listing error, ends the walk of this directory's remaining
            // entries only; the caller's loop over its own directory goes on.
            Log.i(null,"Error "+e.getMessage());
        }
    }

    /**
     * The paths found by the last FindFiles, in the order found, joined with '|'; "" when none.
     */
    String GetFindFilesResult(){
        // FilesList is filled on the worker thread, so this gives the last search's result once
        // AreCommandsProcessing is false.
        return TextUtils.join("|", FilesList);
    }

    /**
     * Runs on the worker thread after each FTP_* call. lastError holds the success flag, so
     * GetLastError is true when the last command succeeded; the base loop resets both fields
     * before each command.
     */
    public void OnCommandFinished(Boolean result,String resultMsg){
        lastError=result;
        lastErrorMsg=resultMsg;
        Log.i(null,resultMsg);

    }

}
