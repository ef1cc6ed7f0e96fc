/*
 * Stand-in for the cloud storage server and its client (MetaData.webStorage). It keeps the
 * accounts and the files sent to them in a folder on this machine (no network): root/accounts
 * holds user=password, root/session the user logged in last, root/<user>/files the files and
 * root/<user>/times their modified times. Accounts come only from register().
 */
package com.teltario.webstorage;

import com.teltario.supernote.WebStorageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WebStorage {
    /** Wrong user name or password, or no one logged in. */
    public static final int ERROR_LOGIN = 1;
    public static final int ERROR_IO = 2;
    public static final int QUOTA_GB = 5;

    private final File root;

    public WebStorage(File root) {
        this.root = root;
    }

    public synchronized void register(String user, String password) throws WebStorageException {
        Properties accounts = load(new File(root, "accounts"));
        accounts.setProperty(user, password);
        store(accounts, new File(root, "accounts"));
    }

    public synchronized boolean login(String user, String password, boolean upgrade) throws WebStorageException {
        if (!password.equals(load(new File(root, "accounts")).getProperty(user))) {
            throw new WebStorageException(ERROR_LOGIN);
        }
        try {
            root.mkdirs();
            Files.write(new File(root, "session").toPath(), user.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new WebStorageException(ERROR_IO);
        }
        return true;
    }

    /** Used and total space of the logged-in account, e.g. "3MB of 5GB". */
    public synchronized String getUserSpace() throws WebStorageException {
        long used = 0;
        for (String path : listFiles().keySet()) {
            used += new File(files(), path).length();
        }
        return (used / (1024 * 1024)) + "MB of " + QUOTA_GB + "GB";
    }

    /** Every file of the logged-in account: path relative to the account -> modified time. */
    public synchronized Map<String, Long> listFiles() throws WebStorageException {
        Map<String, Long> result = new HashMap<String, Long>();
        for (Map.Entry<Object, Object> e : load(new File(user(), "times")).entrySet()) {
            result.put((String) e.getKey(), Long.valueOf((String) e.getValue()));
        }
        return result;
    }

    public synchronized void upload(String path, File source, long modifiedTime) throws WebStorageException {
        File target = new File(files(), path);
        target.getParentFile().mkdirs();
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new WebStorageException(ERROR_IO);
        }
        Properties times = load(new File(user(), "times"));
        times.setProperty(path, Long.toString(modifiedTime));
        store(times, new File(user(), "times"));
    }

    public synchronized void download(String path, File target) throws WebStorageException {
        target.getParentFile().mkdirs();
        try {
            Files.copy(new File(files(), path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new WebStorageException(ERROR_IO);
        }
    }

    /** Deletes a file, or a folder with every file under it. */
    public synchronized void delete(String path) throws WebStorageException {
        Properties times = load(new File(user(), "times"));
        for (String name : times.stringPropertyNames()) {
            if (name.equals(path) || name.startsWith(path + "/")) {
                times.remove(name);
                new File(files(), name).delete();
            }
        }
        store(times, new File(user(), "times"));
    }

    private File user() throws WebStorageException {
        try {
            return new File(root, new String(Files.readAllBytes(new File(root, "session").toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new WebStorageException(ERROR_LOGIN);
        }
    }

    private File files() throws WebStorageException {
        return new File(user(), "files");
    }

    private static Properties load(File file) throws WebStorageException {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new WebStorageException(ERROR_IO);
            }
        }
        return properties;
    }

    private static void store(Properties properties, File file) throws WebStorageException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            throw new WebStorageException(ERROR_IO);
        }
    }
}
