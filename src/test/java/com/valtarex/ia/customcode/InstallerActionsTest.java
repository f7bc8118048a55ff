package com.valtarex.ia.customcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.valtarex.ia.customcode.jni.CallCreateGUID;
import installer.RunCustomCode;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** The installer's custom actions, run the way the installer runs them (installer.RunCustomCode). */
public class InstallerActionsTest
{
    private static Map<String, String> run(CustomCodeAction action, String... given) throws Exception
    {
        Map<String, String> vars = new HashMap<String, String>();
        for (int i = 0; i < given.length; i += 2)
            vars.put(given[i], given[i + 1]);
        return RunCustomCode.run(action, vars, false);
    }

    @Test
    public void portChecksTellAFreePortFromATakenOne() throws Exception
    {
        ServerSocket taken = new ServerSocket(0);
        String port = Integer.toString(taken.getLocalPort());
        assertEquals("FALSE", run(new VerifyDefaultSSHport(), "SSHPORT", port).get("SSH_PORT_AVAILABLE"));
        assertEquals("FALSE", run(new VerifyDefaultSYSLOGport(), "SYSLOGPORT", port).get("SYSLOG_PORT_AVAILABLE"));
        assertEquals("FALSE", run(new VerifyDefaultProxyport(), "PROXYPORT", port).get("TDSESSION_PORT_AVAILABLE"));
        assertEquals("FALSE", run(new VerifyDefaultTCPports(), "HTTPPORT", port).get("WEBAPPSERVER_PORT_AVAILABLE"));
        taken.close();
        assertEquals("TRUE", run(new VerifyDefaultSSHport(), "SSHPORT", port).get("SSH_PORT_AVAILABLE"));
        assertEquals("TRUE", run(new VerifyDefaultTCPports(), "HTTPPORT", port).get("WEBAPPSERVER_PORT_AVAILABLE"));
    }

    @Test
    public void serviceChecksFindALocalWebPort() throws Exception
    {
        ServerSocket web = new ServerSocket(0);
        String port = Integer.toString(web.getLocalPort());
        assertEquals("TRUE", run(new VerifyServiceRunning(), "HTTPPORT", port).get("SERVICE_RUNNING"));
        assertEquals("TRUE", run(new VerifyServiceStart(), "HTTPPORT", port, "TIMEOUT_IN_MIN", "1").get("SERVICE_STARTED"));
        web.close();
    }

    @Test
    public void httpPortComesFromTheInstalledConfiguration() throws Exception
    {
        File install = Files.createTempDirectory("install").toFile();
        assertEquals("443", run(new GetHttpPort(), "USER_INSTALL_DIR", install.getPath()).get("HTTPPORT"));
        new File(install, "bin").mkdir();
        Files.write(new File(install, "bin/ports.properties").toPath(), "https=8443\n".getBytes());
        assertEquals("8443", run(new GetHttpPort(), "USER_INSTALL_DIR", install.getPath()).get("HTTPPORT"));
        new File(install, "etc").mkdir();
        Files.write(new File(install, "etc/https.cfg").toPath(), new byte[] {0x23, 0x28});
        assertEquals("9000", run(new GetHttpPort(), "USER_INSTALL_DIR", install.getPath()).get("HTTPPORT"));
    }

    @Test
    public void databaseProbesLookInTheHomeAndInstallFolders() throws Exception
    {
        String home = System.getProperty("user.home");
        File dir = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", dir.getPath());
        try
        {
            Map<String, String> vars = run(new GetValtarexLinuxUserHomeDirAction());
            assertEquals(dir.getPath(), vars.get("USER_HOME"));
            assertEquals("FALSE", vars.get("DB_EXIST"));
            new File(dir, "Valtarex_AVWorks").mkdir();
            new FileOutputStream(new File(dir, "Valtarex_AVWorks/vpdbase.script")).close();
            assertEquals("TRUE", run(new GetValtarexLinuxUserHomeDirAction()).get("DB_EXIST"));
            assertEquals("FALSE", run(new GetDellLinuxUserHomeDirAction()).get("DB_EXIST"));
            assertEquals("TRUE", run(new DBExistsAction(), "DB_DIR_LOC", "Valtarex_AVWorks").get("DB_EXIST"));
            assertEquals("FALSE", run(new DBExistsAction(), "DB_DIR_LOC", "Other").get("DB_EXIST"));
            assertEquals("FALSE", run(new CheckAMWorksDBLinux(), "USER_INSTALL_DIR", dir.getPath()).get("DB_EXIST"));
            new FileOutputStream(new File(dir, "msa.script")).close();
            assertEquals("TRUE", run(new CheckAMWorksDBLinux(), "USER_INSTALL_DIR", dir.getPath()).get("DB_EXIST"));
        }
        finally
        {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void productVersionsCompare() throws Exception
    {
        // NEWER and OLDER describe the installed copy.
        assertEquals("OLDER", run(new CompareProductVersionsAction(), "FULL_VERSION", "1.3.A.0", "INSTALLED_VERSION", "1.2.A.0").get("VERSION_FOUND"));
        assertEquals("NEWER", run(new CompareProductVersionsAction(), "FULL_VERSION", "1.2.A.0", "INSTALLED_VERSION", "1.2.A.5").get("VERSION_FOUND"));
        assertEquals("SAME", run(new CompareProductVersionsAction(), "FULL_VERSION", "1.2.A.0", "INSTALLED_VERSION", "1.2.A.0").get("VERSION_FOUND"));
    }

    @Test
    public void webVersionIsFetchedFromTheGivenAddress() throws Exception
    {
        // The actions' FTP address is reached through the JVM's ftp proxy setting, pointed at a local server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "1.3.A.0\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("ftp.proxyHost", "127.0.0.1");
        System.setProperty("ftp.proxyPort", Integer.toString(server.getAddress().getPort()));
        try
        {
            Map<String, String> vars = run(new CheckWebVersion(), "FULL_VERSION", "1.2.A.0");
            assertEquals("1.3.A.0", vars.get("WEBUPDATE_VERSION"));
            assertEquals("NEWER", vars.get("UPDATE_AVAIL"));
            assertEquals("1.3.A.0", run(new DSView3xCheckWebVersion(), "FULL_VERSION", "1.3.A.0").get("WEBUPDATE_VERSION"));
        }
        finally
        {
            System.clearProperty("ftp.proxyHost");
            System.clearProperty("ftp.proxyPort");
            server.stop(0);
        }
    }

    @Test
    public void deleteDirRemovesALinkButNotWhatItLinksTo() throws Exception
    {
        File outside = Files.createTempDirectory("outside").toFile();
        new FileOutputStream(new File(outside, "kept")).close();
        File dir = Files.createTempDirectory("folder").toFile();
        Files.createSymbolicLink(new File(dir, "link").toPath(), outside.toPath());
        run(new DeleteDir(), "DIR_NAME", dir.getPath());
        assertFalse(dir.exists());
        assertTrue(new File(outside, "kept").exists());
    }

    @Test
    public void smallValueAndFolderActions() throws Exception
    {
        long before = System.currentTimeMillis();
        run(new Sleep());
        assertTrue(System.currentTimeMillis() - before > 1000);
        assertTrue(Long.parseLong(run(new GetInstallDate()).get("INSTALL_DATE")) >= before);
        assertFalse(run(new GetTimeValue()).get("TIME_VALUE").isEmpty());
        File dir = Files.createTempDirectory("folder").toFile();
        new File(dir, "sub").mkdir();
        new FileOutputStream(new File(dir, "sub/file")).close();
        assertEquals("TRUE", run(new DoesFolderExist(), "DOES_FOLDER_EXIST_PATH", dir.getPath()).get("DOES_FOLDER_EXIST"));
        run(new DeleteDir(), "DIR_NAME", dir.getPath());
        assertFalse(dir.exists());
        assertEquals("FALSE", run(new DoesFolderExist(), "DOES_FOLDER_EXIST_PATH", dir.getPath()).get("DOES_FOLDER_EXIST"));
        assertEquals(System.getenv("PATH"), run(new GetVersionEnvironmentVariableAction(), "ENV_VAR_NAME", "PATH").get("ENV_VAR_VALUE"));
        String guid = run(new CallCreateGUID()).get("MACHINE_GUID");
        assertTrue(guid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertFalse(guid.equals(run(new CallCreateGUID()).get("MACHINE_GUID")));
    }
}
