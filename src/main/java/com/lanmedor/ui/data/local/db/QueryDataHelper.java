/*
 * Keeps posts that are still on their way to the server in a SQLite file, so the upload pipeline
 * can track and resume them: new loops, videos for loops, and comments. Inserts write a row with
 * one status column per upload step plus the model as JSON. The update methods then set one column
 * at a time as steps finish, and the remove methods delete the row once posting is complete.
 * Lookups rebuild each model from its JSON and overwrite its status fields from the columns, so
 * the columns hold the progress. A new loop spans two tables whose rows share the same local path.
 */
package com.lanmedor.ui.data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.model.CommentModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store of posts still being uploaded: new loops, loop videos (messages) and
 * comments. Rows are keyed by the local path of their video. Upload status per part: 1 = to do,
 * 2 = done. Each row also keeps the whole model as JSON.
 */
public class QueryDataHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "lanmedor_uploads.db";
    /**
     * Raising the version runs onUpgrade, which drops every table and with it every pending
     * upload.
     */
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_LOOPS = "loops";
    static final String TABLE_LOOP_VIDEOS = "loop_videos";
    static final String TABLE_COMMENTS = "comments";

    /**
     * readInt answers 0 for a missing row, which is neither of these, so callers can tell a
     * missing row from a pending one.
     */
    private static final int STATUS_PENDING = 1;
    private static final int STATUS_DONE = 2;

    /**
     * Shared instance, replaced by getInstance whenever it is called with a different application
     * context object.
     */
    private static QueryDataHelper instance;

    private final Context context;
    private final Gson gson = new Gson();

    /**
     * Synchronized so two threads cannot both build an instance. It keeps only the application
     * context, never the activity passed in.
     */
    public static synchronized QueryDataHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new QueryDataHelper(appContext);
        }
        return instance;
    }

    QueryDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table is keyed by the local video path, so inserting the same path again replaces
        // the whole row, because every insert uses CONFLICT_REPLACE.
        db.execSQL("CREATE TABLE " + TABLE_LOOPS + " (local_video_path TEXT PRIMARY KEY, chat_id TEXT,"
                + " user_id TEXT, share_url TEXT, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LOOP_VIDEOS + " (local_video_path TEXT PRIMARY KEY, chat_id TEXT,"
                + " user_id TEXT, video_status INTEGER, image_status INTEGER, dp_status INTEGER,"
                + " compression_status INTEGER, retry INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_COMMENTS + " (file_local_path TEXT PRIMARY KEY, chat_id TEXT,"
                + " video_id TEXT, user_id TEXT, file_status INTEGER, image_status INTEGER, api_status INTEGER,"
                + " compression_status INTEGER, retry INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change wipes all three tables and recreates them empty; nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOOPS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOOP_VIDEOS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENTS);
        onCreate(db);
    }

    /**
     * Rows are stamped with the stored user id, or the empty string when none is stored. The
     * lookups and clearRetry filter on this column, and nonNull also maps a null id to the empty
     * string. So rows written with no user stored match only a query for the empty id.
     */
    private String currentUserId() {
        String userId = SharedPrefUtils.getStringPreference(context, "genu_user");
        return userId == null ? "" : userId;
    }

    // ---- inserts (used by the upload pipeline) ----

    /**
     * Stores a new loop keyed by the local path of its first video (latestMessages[0]), which is
     * stored as a loop video too. shareURL is the loop's share link.
     */
    public void insertLoop(LoopsModel loop, String shareURL) {
        // Precondition: the loop has at least one latest message, or get(0) throws. That first
        // video's path becomes the loop row's key.
        MessageModel video = loop.getLatestMessages().get(0);
        ContentValues values = new ContentValues();
        values.put("local_video_path", video.getLocalVideoPath());
        values.put("chat_id", loop.getChatId());
        values.put("user_id", currentUserId());
        values.put("share_url", shareURL);
        values.put("data", gson.toJson(loop));
        // Both rows are written in one transaction; if anything in between throws, endTransaction
        // without setTransactionSuccessful rolls both back. insertLoopVideo gets the same open
        // database from getWritableDatabase, so its insert joins this transaction.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.insertWithOnConflict(TABLE_LOOPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            insertLoopVideo(video);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores a video to post in a loop; its video and image are still to upload. */
    public void insertLoopVideo(MessageModel message) {
        ContentValues values = new ContentValues();
        values.put("local_video_path", message.getLocalVideoPath());
        values.put("chat_id", message.getChatId());
        values.put("user_id", currentUserId());
        // A new loop video starts with video and image to upload and the dp step already done.
        // Re-inserting a path resets these steps and clears retry, whatever the old row held.
        values.put("video_status", STATUS_PENDING);
        values.put("image_status", STATUS_PENDING);
        values.put("dp_status", STATUS_DONE);
        values.put("compression_status", message.getCompressionStatus());
        values.put("retry", 0);
        values.put("data", gson.toJson(message));
        getWritableDatabase().insertWithOnConflict(TABLE_LOOP_VIDEOS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores a comment keyed by its local video path, with the statuses the model carries. */
    public void insertComment(CommentModel comment) {
        ContentValues values = new ContentValues();
        // Unlike loop videos, a comment takes its statuses and retry flag from the model, so
        // re-inserting it keeps whatever progress the model records.
        values.put("file_local_path", comment.getFileLocalVideoPath());
        values.put("chat_id", comment.getChatId());
        values.put("video_id", comment.getVideoId());
        values.put("user_id", currentUserId());
        values.put("file_status", comment.getFileUploadStatus());
        values.put("image_status", comment.getImageUploadStatus());
        values.put("api_status", comment.getApiStatus());
        values.put("compression_status", comment.getCompressionStatus());
        values.put("retry", comment.isRetry() ? 1 : 0);
        values.put("data", gson.toJson(comment));
        getWritableDatabase().insertWithOnConflict(TABLE_COMMENTS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Drops a loop and/or loop video once it is posted. */
    public void removeLoopVideo(String localVideoPath) {
        // Deletes by the same path in both tables. For the first video of a new loop this removes
        // the loop row as well; for any other video only its loop_videos row. A null path does
        // nothing.
        if (localVideoPath == null) return;
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_LOOPS, "local_video_path = ?", new String[]{localVideoPath});
        db.delete(TABLE_LOOP_VIDEOS, "local_video_path = ?", new String[]{localVideoPath});
    }

    /** Drops a comment once it is posted. */
    public void removeComment(String fileLocalVideoPath) {
        if (fileLocalVideoPath == null) return;
        getWritableDatabase().delete(TABLE_COMMENTS, "file_local_path = ?", new String[]{fileLocalVideoPath});
    }

    /** Marks the loop video or comment whose video is at localVideoPath as compressed. */
    public void updateCompressionStatus(String localVideoPath) {
        // Writes 1 in whichever table has a row for the path. An update that matches no row
        // changes nothing, so one path can serve loop videos and comments alike.
        setLoopVideoColumn(localVideoPath, "compression_status", 1);
        setCommentColumn(localVideoPath, "compression_status", 1);
    }

    // ---- loop video statuses ----

    public void updateLoopVideoStatus(String localVideoPath) {
        // Each update only moves a step to done; no method here moves a step back to pending,
        // except re-inserting the row.
        setLoopVideoColumn(localVideoPath, "video_status", STATUS_DONE);
    }

    public void updateLoopImageStatus(String localVideoPath) {
        setLoopVideoColumn(localVideoPath, "image_status", STATUS_DONE);
    }

    public void updateLoopDPStatus(String localVideoPath) {
        setLoopVideoColumn(localVideoPath, "dp_status", STATUS_DONE);
    }

    /**
     * 2 once the step is done, 1 while it is pending, and 0 when no row has the path or the path
     * is null.
     */
    public int checkLoopVideoStatus(String localVideoPath) {
        return readInt(TABLE_LOOP_VIDEOS, "video_status", "local_video_path", localVideoPath);
    }

    public int checkLoopImageStatus(String localVideoPath) {
        return readInt(TABLE_LOOP_VIDEOS, "image_status", "local_video_path", localVideoPath);
    }

    public int checkLoopDpStatus(String localVideoPath) {
        return readInt(TABLE_LOOP_VIDEOS, "dp_status", "local_video_path", localVideoPath);
    }

    public void updateRetryStatusForLoopVideo(String localVideoPath, boolean retry) {
        setLoopVideoColumn(localVideoPath, "retry", retry ? 1 : 0);
    }

    /** Clears the retry flag of every loop video of the user, before a new retry round. */
    public void updateLoopRetryStatus(String userId) {
        // Resets retry on every one of the user's rows, whatever their statuses.
        clearRetry(TABLE_LOOP_VIDEOS, userId);
    }

    private void clearRetry(String table, String userId) {
        ContentValues values = new ContentValues();
        values.put("retry", 0);
        getWritableDatabase().update(table, values, "user_id = ?", new String[]{nonNull(userId)});
    }

    // ---- comment statuses ----

    public void updateCommentFileStatus(String fileLocalVideoPath) {
        setCommentColumn(fileLocalVideoPath, "file_status", STATUS_DONE);
    }

    public void updateCommentImageStatus(String fileLocalVideoPath) {
        setCommentColumn(fileLocalVideoPath, "image_status", STATUS_DONE);
    }

    public int checkCommentFileStatus(String fileLocalVideoPath) {
        return readInt(TABLE_COMMENTS, "file_status", "file_local_path", fileLocalVideoPath);
    }

    public int checkCommentImageStatus(String fileLocalVideoPath) {
        return readInt(TABLE_COMMENTS, "image_status", "file_local_path", fileLocalVideoPath);
    }

    /**
     * Overload by path sets retry for one comment; the one-argument overload below treats its
     * string as a user id and clears retry for all of that user's comments.
     */
    public void updateCommentRetryStatus(String fileLocalVideoPath, boolean retry) {
        setCommentColumn(fileLocalVideoPath, "retry", retry ? 1 : 0);
    }

    /** Clears the retry flag of every comment of the user, before a new retry round. */
    public void updateCommentRetryStatus(String userId) {
        clearRetry(TABLE_COMMENTS, userId);
    }

    /** Records the compression state (1 = compressed) of the loop video or comment at the path. */
    public void updateCompressionStatus(String localVideoPath, int status) {
        setLoopVideoColumn(localVideoPath, "compression_status", status);
        setCommentColumn(localVideoPath, "compression_status", status);
    }

    // ---- lookups ----

    /** The user's loops not yet posted, each with its first video in latestMessages. */
    public List<LoopsModel> getPendingLoops(String userId) {
        // Each loop comes back with latestMessages holding only its first video, read fresh from
        // loop_videos.
        return queryLoops("user_id = ?", nonNull(userId));
    }

    /** The user's videos for existing loops not yet posted (first videos of new loops excluded). */
    public List<MessageModel> getPendingMessages(String userId) {
        // A new loop's first video also sits in loop_videos under the same path; the subquery
        // leaves those out, so they come back only through getPendingLoops.
        return queryLoopVideos("user_id = ? AND local_video_path NOT IN (SELECT local_video_path FROM "
                + TABLE_LOOPS + ")", nonNull(userId));
    }

    /**
     * The user's comments not yet posted; chatId narrows them to one loop unless it is empty.
     */
    public List<CommentModel> getPendingComments(String chatId, String userId) {
        // Pending here means api_status is not 2, whatever the file and image steps show. An empty
        // or null chatId returns the user's comments from every loop.
        if (chatId == null || chatId.isEmpty()) {
            return queryComments("user_id = ? AND api_status != ?", nonNull(userId),
                    String.valueOf(STATUS_DONE));
        }
        return queryComments("user_id = ? AND api_status != ? AND chat_id = ?", nonNull(userId),
                String.valueOf(STATUS_DONE), chatId);
    }

    public String getShareURLForRT(String localVideoPath) {
        // Null for a null path or when no loop row has it. Only new loops store a share link.
        if (localVideoPath == null) return null;
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOOPS, new String[]{"share_url"},
                "local_video_path = ?", new String[]{localVideoPath}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public LoopsModel getLoopByLocalVideoPath(String localVideoPath) {
        return first(queryLoops("local_video_path = ?", localVideoPath));
    }

    /**
     * Same lookup as getLoopByLocalVideoPath: null when no loop row has the path.
     */
    public LoopsModel getPendingLoopForLocalVideoPath(String localVideoPath) {
        return getLoopByLocalVideoPath(localVideoPath);
    }

    public MessageModel getLoopVideoByLocalPath(String localVideoPath) {
        return first(queryLoopVideos("local_video_path = ?", localVideoPath));
    }

    /**
     * Same lookup as getLoopVideoByLocalPath: null when no loop_videos row has the path.
     */
    public MessageModel getPendingMessageForLocalVideoPath(String localVideoPath) {
        return getLoopVideoByLocalPath(localVideoPath);
    }

    /** The comment whose (compressed) video is at fileLocalVideoPath. */
    public CommentModel getCompressedCommentVideo(String fileLocalVideoPath) {
        // Returns the comment row for the path whatever its compression_status; null when there is
        // none.
        return first(queryComments("file_local_path = ?", fileLocalVideoPath));
    }

    // ---- internals ----

    private List<LoopsModel> queryLoops(String selection, String... args) {
        List<LoopsModel> loops = new ArrayList<>();
        // A null argument returns an empty list without querying, so the single-row lookups then
        // give null.
        if (hasNull(args)) return loops;
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOOPS,
                new String[]{"local_video_path", "data"}, selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                LoopsModel loop = gson.fromJson(cursor.getString(1), LoopsModel.class);
                // The message list from the JSON is replaced by the row from loop_videos, so its
                // statuses are current. If that row is gone, latestMessages is an empty list, not
                // null.
                MessageModel video = getLoopVideoByLocalPath(cursor.getString(0));
                List<MessageModel> messages = new ArrayList<>();
                if (video != null) {
                    messages.add(video);
                }
                loop.setLatestMessages(messages);
                loops.add(loop);
            }
        }
        return loops;
    }

    private List<MessageModel> queryLoopVideos(String selection, String... args) {
        List<MessageModel> messages = new ArrayList<>();
        if (hasNull(args)) return messages;
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOOP_VIDEOS,
                new String[]{"data", "video_status", "image_status", "compression_status"},
                selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                MessageModel message = gson.fromJson(cursor.getString(0), MessageModel.class);
                // True only when both video and image are 2; dp_status does not count. Example:
                // video 2 and image 1 give false.
                message.setVideoAndImageUploaded(cursor.getInt(1) == STATUS_DONE && cursor.getInt(2) == STATUS_DONE);
                // The column overrides whatever compression status the JSON held.
                message.setCompressionStatus(cursor.getInt(3));
                messages.add(message);
            }
        }
        return messages;
    }

    private List<CommentModel> queryComments(String selection, String... args) {
        List<CommentModel> comments = new ArrayList<>();
        if (hasNull(args)) return comments;
        try (Cursor cursor = getReadableDatabase().query(TABLE_COMMENTS,
                new String[]{"data", "file_status", "image_status", "api_status", "compression_status", "retry"},
                selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // Every status field from the JSON is then overwritten from the columns; retry is
                // true only for a stored 1, so 0 or any other value reads as false.
                CommentModel comment = gson.fromJson(cursor.getString(0), CommentModel.class);
                comment.setFileUploadStatus(cursor.getInt(1));
                comment.setImageUploadStatus(cursor.getInt(2));
                comment.setApiStatus(cursor.getInt(3));
                comment.setCompressionStatus(cursor.getInt(4));
                comment.setRetry(cursor.getInt(5) == 1);
                comments.add(comment);
            }
        }
        return comments;
    }

    private void setLoopVideoColumn(String localVideoPath, String column, int value) {
        // A null path updates nothing. Since the path is the primary key, at most one row changes.
        if (localVideoPath == null) return;
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update(TABLE_LOOP_VIDEOS, values, "local_video_path = ?", new String[]{localVideoPath});
    }

    private void setCommentColumn(String fileLocalVideoPath, String column, int value) {
        if (fileLocalVideoPath == null) return;
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update(TABLE_COMMENTS, values, "file_local_path = ?", new String[]{fileLocalVideoPath});
    }

    /** The column's value in the row whose key is the path, 0 when there is no such row. */
    private int readInt(String table, String column, String keyColumn, String key) {
        // A null key returns 0 without querying, the same answer as a missing row.
        if (key == null) return 0;
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{column}, keyColumn + " = ?",
                new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private static <T> T first(List<T> list) {
        // Null for an empty list; otherwise the first row in rowid order.
        return list.isEmpty() ? null : list.get(0);
    }

    private static boolean hasNull(String[] args) {
        for (String arg : args) {
            if (arg == null) return true;
        }
        return false;
    }

    private static String nonNull(String value) {
        // Maps null to the empty string so it can be bound as a query argument.
        return value == null ? "" : value;
    }
}
