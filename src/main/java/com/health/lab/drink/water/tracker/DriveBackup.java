/*
 * Backs up and restores app files through the Drive appDataFolder space, staging local copies in a
 * "backup" folder under the cache directory. Each Drive call and file step runs on one
 * single-thread executor and is chained as a Play services Task, so the steps of one instance run
 * strictly one after another. Each public method takes an AtomicBoolean: every step checks it
 * before working, and isCancelledOrFailed turns a cancelled, failed or flagged step into a false
 * or null result. Remote files are matched by name alone: uploadFile updates the first same-named
 * file or creates one, and downloadFile streams the first match into the backup folder. saveJson
 * and restoreFromDrive add Gson on top, and restoreDatabase copies a downloaded .db over its local
 * path.
 */
package com.health.lab.drink.water.tracker;

import android.text.TextUtils;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class DriveBackup {

    /**
     * Computed when the class loads, so AppContext must already hold a context the first time
     * DriveBackup is touched. Every local copy is this directory plus a bare file name.
     */
    private static final String backupDir = AppContext.getContext().getCacheDir() + File.separator + "backup";
    private Drive drive;

    /**
     * One worker thread per instance: queued calls and continuations run in submission order,
     * never in parallel.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    public DriveBackup(Drive drive) {
        this.drive = drive;
    }

    /**
     * Root URL of the Drive service: the system property "drive.rootUrl" when set (tests point it
     * at a local server), otherwise the Drive default. Every Drive.Builder is given this.
     */
    public static String getRootUrl() {
        return System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL);
    }

    private Task<InputStream> downloadStream(final String fileId, final AtomicBoolean cancelled) {
        return Tasks.call(executor, new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                // A flag set before the call starts yields a null stream instead of a request;
                // writeLocalFile closes the stream it is given.
                return cancelled.get() ? null : drive.files().get(fileId).executeMediaAsInputStream();
            }
        });
    }

    private Task<Void> createFile(final com.google.api.services.drive.model.File file, final AbstractInputStreamContent content, final AtomicBoolean cancelled) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!cancelled.get()) {
                    drive.files().create(file, content).execute();
                }
                return null;
            }
        });
    }

    /**
     * Writes to the backup folder under the name part of filePath only, overwriting any file
     * there. Names ending in "json" are read line by line and joined without line breaks, which
     * leaves JSON content parsing the same because breaks between tokens are only whitespace;
     * other files are copied byte for byte.
     */
    private Task<Void> writeLocalFile(final InputStream is, final String filePath, AtomicBoolean cancelled) {

        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!cancelled.get()) {
                    String fileName = new File(filePath).getName();
                    if(fileName.endsWith("json")){
                        BufferedReader in =  new BufferedReader(new InputStreamReader(is));
                        StringBuilder textBuilder = new StringBuilder();
                        String s;
                        while ((s = in.readLine()) != null) {
                            textBuilder.append(s);
                        }
                        File file = new File(backupDir + File.separator + fileName);
                        File dir = new File(backupDir);
                        if(!dir.exists()){
                           dir.mkdirs();
                        }
                        OutputStream outputStream=new FileOutputStream(file);
                        Writer writer = new OutputStreamWriter(outputStream);
                        writer.write(textBuilder.toString());
                        writer.close();
                        is.close();
                        outputStream.close();

                    }else {
                        File file = new File(backupDir + File.separator + fileName);
                        File dir = new File(backupDir);
                        if(!dir.exists()){
                            dir.mkdirs();
                        }
                        OutputStream out = new FileOutputStream(file);
                        try {
                            // read returns -1 at end of stream; each pass writes only the len
                            // bytes actually read, at most 1024.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = is.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                        } finally {
                            // The nested finally closes the output even when closing the input
                            // throws.
                            try {
                                is.close();
                            } finally {
                                out.close();
                            }
                        }

                    }

                } else {
                    // Closed when cancelled so the download stream is still released.
                    is.close();
                }
                return null;
            }
        });
    }

    private Task<Void> updateFile(final String fileId, final com.google.api.services.drive.model.File file, final AbstractInputStreamContent content, final AtomicBoolean cancelled) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!cancelled.get()) {
                    drive.files().update(fileId, file, content).execute();
                }
                return null;
            }
        });
    }

    /**
     * A task counts as done badly if it was cancelled or threw, or if the shared flag is set, even
     * when the task itself succeeded.
     */
    private boolean isCancelledOrFailed(Task task, AtomicBoolean cancelled) {
        return task.isCanceled() || task.getException() != null || cancelled.get();
    }

    /**
     * Reads backupDir/fileName, joins its lines and lets Gson parse the text into clazz; a missing
     * file makes FileInputStream throw, so the task fails. mkdirs creates only the folder, never
     * the file.
     */
    private Task<Object> readJsonFile(Class clazz, String fileName,AtomicBoolean cancelled){
        return Tasks.call(executor, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if(!cancelled.get()){
                    File file = new File(backupDir + File.separator + fileName);
                    File dir = new File(backupDir);
                    if(!dir.exists()){
                        dir.mkdirs();
                    }
                    InputStream inputStream = new FileInputStream(file);
                    BufferedReader reader =  new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder builder = new StringBuilder();
                    String s;
                    while ((s = reader.readLine()) != null) {
                        builder.append(s);
                    }
                    reader.close();
                    return new Gson().fromJson(builder.toString(),clazz);
                }
                return null;
            }
        });
    }

    private Task<FileList> listAppFiles(final AtomicBoolean cancelled) {
        return Tasks.call(executor, new Callable<FileList>() {
            @Override
            public FileList call() throws Exception {
                // Lists just the app-private appDataFolder space, and only what this single list
                // call returns.
                return cancelled.get() ? null : drive.files().list().setSpaces("appDataFolder").execute();
            }
        });
    }

    /**
     * Resolves to the parsed object, or null when cancelled, failed or nothing was downloaded. The
     * read is chained after the download, so it always sees the freshly written
     * backupDir/fileName.
     */
    public Task<Object> restoreFromDrive(final Class clazz, final String fileName, final AtomicBoolean cancelled){
        return downloadFile(backupDir + File.separator + fileName , cancelled)
            .continueWithTask(executor, new Continuation<Boolean, Task<Object>>() {
                @Override
                public Task<Object> then(Task<Boolean> task) throws Exception {
                    // E.g. when no remote file has that name, downloadFile yields false, so the
                    // result is null rather than a read of a stale local copy.
                    return isCancelledOrFailed(task,cancelled) ? Tasks.<Object>forResult(null) :
                        !task.getResult() ? Tasks.<Object>forResult(null) : readJsonFile(clazz,fileName,cancelled);
                }
            });
    }

    /**
     * Serialises obj with Gson into backupDir/fileName, then uploads that file; the result is
     * false when cancelled before writing, on any failure, or when the file is missing afterwards.
     */
    public Task<Boolean> saveJson( final Object obj ,final String fileName, final AtomicBoolean cancelled) {
        return Tasks.call(executor, new Callable<File>() {
            @Override
            public File call() throws Exception {
                if(cancelled.get()) {
                    return null;
                }
                File file = new File(backupDir + File.separator + fileName);
                File dir = new File(backupDir);
                if( !dir.exists()){
                    dir.mkdirs();
                }
                // Written as Gson writes it, so readJsonFile parses it back to the same object.
                String s = new Gson().toJson(obj);
                OutputStream outputStream=new FileOutputStream(file);
                Writer writer = new OutputStreamWriter(outputStream);
                writer.write(s);
                writer.close();
                outputStream.close();
                File f = new File(backupDir + File.separator + fileName);
                return f;
            }
        }).continueWithTask(executor, new Continuation<File, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(Task<File> task) {
                // A cancel seen inside the first step returns a null file; the flag check here
                // turns that into false before the null is used.
                if(isCancelledOrFailed(task, cancelled)){
                    return Tasks.forResult(false);
                }

                File file = task.getResult();
                if(file != null && file.exists()){
                    return uploadFile(file.getPath(), cancelled);
                }
                return Tasks.forResult(false);
            }
        }) .continueWith(executor, new Continuation<Boolean, Boolean>() {
            @Override
            public Boolean then(Task<Boolean> task) {
                return task.getResult();
            }
        });
    }

    /**
     * Only paths ending in "json" or "db" are uploaded; e.g. "water.db" goes on, "photo.png"
     * resolves false on the executor. Resolves true unless the listing or the write was cancelled
     * or failed.
     */
    public Task<Boolean> uploadFile(final String filePath, final AtomicBoolean cancelled) {

        boolean allow = filePath.endsWith("json") || filePath.endsWith("db");
        return !allow ? Tasks.call(executor, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        })
            : listAppFiles(cancelled).continueWithTask(executor, new Continuation<FileList, Task<Void>>() {
                @Override
                public Task<Void> then(Task<FileList> task) {
                    if (isCancelledOrFailed(task, cancelled)) {
                        // Returning null from continueWithTask makes the chained task fail with a
                        // NullPointerException, which the final step reports as false.
                        return null;
                    }

                    final File file = new File(filePath);
                    final String fileName = file.getName();
                    final com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File().setName(fileName);

                    // MIME type follows the extension: JSON for "json" names, a plain byte stream
                    // for "db" names.
                    final String type = fileName.endsWith("json") ? "application/json" : "application/octet-stream";

                    final AbstractInputStreamContent content = new FileContent(type, file);
                    List<com.google.api.services.drive.model.File> files = task.getResult().getFiles();

                    // Only the first same-named remote file is updated; any further duplicates are
                    // left untouched.
                    for (com.google.api.services.drive.model.File f : files) {
                        if (TextUtils.equals(fileName, f.getName())) {
                            return updateFile(f.getId(), metadata, content, cancelled);
                        }
                    }

                    // Parents are set only on create, placing the new file in appDataFolder; an
                    // update keeps the existing file where it is.
                    metadata.setParents(Collections.singletonList("appDataFolder"));
                    return createFile(metadata, content, cancelled);
                }
            })
        .continueWith(executor, new Continuation<Void, Boolean>() {
            @Override
            public Boolean then(Task<Void> task) {
                return !isCancelledOrFailed(task, cancelled);
            }
        });
    }

    /**
     * True only when the appDataFolder listing succeeds and holds at least one file of any name.
     */
    public Task<Boolean> hasRemoteFiles(final AtomicBoolean cancelled) {
        return listAppFiles(cancelled).continueWith(executor, new Continuation<FileList, Boolean>() {
            @Override
            public Boolean then(Task<FileList> task) {
                if (isCancelledOrFailed(task, cancelled) || task.getResult() == null) {
                    return false;
                }
                return !task.getResult().getFiles().isEmpty();
            }
        });
    }

    /**
     * Only paths ending in "db" are accepted. E.g. for ".../water.db" the remote water.db is first
     * downloaded to backup/water.db, then copied over the original path; the result is false if
     * the download failed or found nothing.
     */
    public Task<Boolean> restoreDatabase(final String filePath, final AtomicBoolean cancelled) {
        boolean allow = filePath.endsWith("db");
        final String fileName = new File(filePath).getName();
        return !allow ? Tasks.call(executor, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        })
            : downloadFile(filePath, cancelled).continueWith(executor, new Continuation<Boolean, Boolean>() {
                @Override
                public Boolean then(Task<Boolean> task) throws Exception {
                    if (isCancelledOrFailed(task, cancelled) || !task.getResult()) {
                        return false;
                    }
                    File file = new File(backupDir + File.separator + fileName);
                    File dir = new File(backupDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Copy the downloaded database over the local one
                    File target = new File(filePath);
                    FileChannel source = new FileInputStream(file).getChannel();
                    // FileOutputStream without append truncates the target first, so no bytes of
                    // the old database remain past the copied length.
                    FileChannel destination = new FileOutputStream(target).getChannel();
                    // Copies source.size() bytes starting at position 0 of the destination.
                    destination.transferFrom(source, 0L, source.size());
                    source.close();
                    destination.close();
                    return true;
                }
            });
    }

    /**
     * Resolves true only when a same-named remote file was found, streamed and written under the
     * backup folder. A missing match or a cancel returns null from a continuation, which fails the
     * chain, so the last step yields false.
     */
    public Task<Boolean> downloadFile(final String filePath, final AtomicBoolean cancelled) {
        final String fileName = new File(filePath).getName();

        return listAppFiles(cancelled)
            .continueWithTask(executor, new Continuation<FileList, Task<InputStream>>() {
                @Override
                public Task<InputStream> then(Task<FileList> task) {
                    if (isCancelledOrFailed(task, cancelled)) {
                        return null;
                    }

                    FileList files = task.getResult();

                    if (files != null) {
                        for (com.google.api.services.drive.model.File f : files.getFiles()) {
                            if (TextUtils.equals(fileName, f.getName())) {
                                return downloadStream(f.getId(), cancelled);
                            }
                        }
                    }
                    return null;
                }
            })
            .continueWithTask(executor, new Continuation<InputStream, Task<Void>>() {
                @Override
                public Task<Void> then(Task<InputStream> task) {
                    if (isCancelledOrFailed(task, cancelled)) {
                        return null;
                    }
                    InputStream is = task.getResult();
                    // A null stream (request skipped by the flag) also fails the chain instead of
                    // writing an empty file.
                    return is == null ? null : writeLocalFile(is, filePath, cancelled);
                }
            })
            .continueWith(executor, new Continuation<Void, Boolean>() {
                @Override
                public Boolean then(Task<Void> task) {
                    return !isCancelledOrFailed(task, cancelled);
                }
            });
    }
}
