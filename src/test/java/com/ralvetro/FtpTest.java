/*
 * Runs NLK_FTP against a FakeFtpServer in this process, bound to a free port and seeded with /img,
 * /notes.txt, /img/a.txt, /img/b.png and a user/pass account whose home is /. Each test queues
 * commands without waiting and then calls done(), which blocks until the worker queue is empty and
 * returns GetLastError for the last command run. Results are checked through NLK_FTP
 * (lastErrorMsg, GetFindFilesResult) and directly in the fake file system the server was given.
 * Setup launches the activity and requires Init to succeed. Teardown calls Finish before stopping
 * the server.
 */
package com.ralvetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.core.command.CommandHandler;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 16: the engine queues FTP commands against a real FTP server on this machine. */
public class FtpTest extends RalveTroTestBase
{
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and a freshly
     * seeded file system.
     */
    FakeFtpServer server = new FakeFtpServer();
    UnixFakeFileSystem files = new UnixFakeFileSystem();
    NLK_FTP ftp;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    int port;

    @Before
    public void startServer()
    {
        files.add(new DirectoryEntry("/img"));
        files.add(new FileEntry("/notes.txt", "notes"));
        files.add(new FileEntry("/img/a.txt", "a"));
        files.add(new FileEntry("/img/b.png", "b"));
        server.setFileSystem(files);
        server.addUserAccount(new UserAccount("user", "pass", "/"));
        // Port 0 lets the OS choose a free port; the chosen one is read back only after start().
        server.setServerControlPort(0);
        server.start();
        port = server.getServerControlPort();
        ftp = new NLK_FTP(launch().get(), 3);
        assertTrue(ftp.Init());
    }

    @After
    public void stopServer()
    {
        ftp.Finish();
        server.stop();
    }

    /** Waits, as the engine polls, until the queue is empty; true when the last command succeeded. */
    boolean done() throws InterruptedException
    {
        // Allows up to 500 polls 20 ms apart, about 10 seconds; if the queue is still busy after
        // that, the assertion below fails the test.
        for (int i = 0; i < 500 && ftp.AreCommandsProcessing(); i++)
            Thread.sleep(20);
        assertFalse(ftp.AreCommandsProcessing());
        // Only the last command's status comes back, so a test that must check each step calls
        // done() after each one.
        return ftp.GetLastError();
    }

    /** A port on this machine where nothing listens. */
    static int closedPort() throws IOException
    {
        // Binding port 0 takes a free port, and try-with-resources closes it at once, so nothing
        // listens there when Open later connects to it.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    @Test
    public void commandsRunInQueueOrder() throws Exception
    {
        File local = tmp.newFile();
        Files.write(local.toPath(), new byte[] {1, 2, 3});
        ftp.Open("127.0.0.1", "user", "pass", port);
        ftp.CreateDirectory("d");
        ftp.SetDirectory("d");
        ftp.PutFile(local.getPath(), "f.txt");
        ftp.Close();
        assertTrue(done());
        assertTrue(files.exists("/d/f.txt"));

        File back = tmp.newFile();
        ftp.Open("127.0.0.1", "user", "pass", port);
        // Open is checked on its own so a login failure cannot hide behind the status of a later
        // command.
        assertTrue(done());
        ftp.GetFile("/d/f.txt", back.getPath());
        assertTrue(done());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(back.toPath()));
        ftp.RenameFile("/d/f.txt", "/d/g.txt");
        assertTrue(done());
        ftp.DeleteFile("/d/g.txt");
        assertTrue(done());
        ftp.SetDirectory("/img");
        // After SetDirectory and GetDirectory, the current directory is reported through
        // lastErrorMsg, so "/img" is expected there.
        ftp.GetDirectory();
        assertTrue(done());
        assertEquals("/img", ftp.lastErrorMsg);
        // A search from / for *.txt reaches subdirectories: /img/a.txt and /notes.txt match,
        // joined with | in that order, while /img/b.png does not match.
        ftp.FindFiles("/", "*.txt", 0);
        assertTrue(done());
        assertEquals("/img/a.txt|/notes.txt", ftp.GetFindFilesResult());
        // RemoveDirectory on /d succeeds here because its only file, g.txt, was deleted just
        // before.
        ftp.RemoveDirectory("/d");
        assertTrue(done());
        assertFalse(files.exists("/d"));
        ftp.Close();
        assertTrue(done());
    }

    @Test
    public void reconnectsQueuedAtOnceAndFinishRunEveryCommand() throws Exception
    {
        // Synchronized because the server's command handlers add to it on server threads while the
        // test thread reads it afterwards.
        List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        for (String name : new String[] {"USER", "STOR", "RETR", "QUIT"})
        {
            // Each original handler is captured before it is replaced, so the wrapper records the
            // command name and then still runs the normal handling.
            CommandHandler handler = server.getCommandHandler(name);
            server.setCommandHandler(name, (command, session) -> {
                seen.add(name);
                handler.handleCommand(command, session);
            });
        }
        File local = tmp.newFile();
        File back = tmp.newFile();
        Files.write(local.toPath(), new byte[] {4, 5, 6});
        // The Open to a closed port fails without a connection, so no USER is recorded for it. The
        // next Open still runs and logs in.
        ftp.Open("127.0.0.1", "user", "pass", closedPort());
        ftp.Open("127.0.0.1", "user", "pass", port);
        ftp.PutFile(local.getPath(), "up.bin");
        ftp.Close();
        ftp.Open("127.0.0.1", "user", "pass", port);
        // The relative name up.bin resolves in the new session's home /, where the earlier PutFile
        // stored it.
        ftp.GetFile("up.bin", back.getPath());
        assertTrue(done());
        // No Close follows GetFile, so the final QUIT in the expected list has to come from
        // Finish. Finish must also let the worker thread end within the 10 s join.
        ftp.Finish();
        ftp.thread.join(10000);
        assertFalse(ftp.thread.isAlive());
        assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(back.toPath()));
        assertEquals(Arrays.asList("USER", "STOR", "QUIT", "USER", "RETR", "QUIT"), seen);
    }

    @Test
    public void refusedLoginAndCommandsReportFailure() throws Exception
    {
        ftp.Open("127.0.0.1", "user", "wrong", port);
        assertFalse(done());
        // A refused login does not stall the queue: a later Open with the right password succeeds.
        ftp.Open("127.0.0.1", "user", "pass", port);
        assertTrue(done());
        // Each of these fails for its own reason: the source file is missing, /img already exists,
        // or the target directory is missing. Each is checked with its own done().
        ftp.RenameFile("/missing.txt", "/other.txt");
        assertFalse(done());
        ftp.CreateDirectory("/img");
        assertFalse(done());
        ftp.SetDirectory("/missing");
        assertFalse(done());
    }

    @Test
    public void failedOpenDropsTheCommandsAfterIt() throws Exception
    {
        ftp.Open("127.0.0.1", "user", "pass", closedPort());
        assertFalse(done());
        // A connection failure is reported in lastErrorMsg with an "Error Socket" prefix.
        assertTrue(ftp.lastErrorMsg.startsWith("Error Socket"));
        // These are queued after the failed Open, with no session open. Only the draining of the
        // queue is awaited (done() asserts it empties); their status is not checked.
        ftp.SetDirectory("/img");
        ftp.GetDirectory();
        done();

        // A fresh Open still connects after the failure and the commands queued behind it.
        ftp.Open("127.0.0.1", "user", "pass", port);
        assertTrue(done());
    }
}
