/*
 * Builds the download folder tree under the app's storage, maps file extensions to MIME types and
 * icons, reports free and total space, and hands files to other apps for viewing. Every path and
 * map is static and filled when the class first loads. storage() needs AppApplication's instance,
 * so that first load must come after the application's onCreate. The singleton has no fields of
 * its own; its methods work only on the static data.
 */
package com.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StatFs;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.application.AppApplication;
import com.tongyong.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 下载目录、存储空间与文件打开
 * The folders lie under the app's own storage (its external files folder, or its internal one when
 * there is none). They are set when the class loads, because callers read them without
 * getInstance().
 */
public class DownloadInit {
    private static DownloadInit downloadInit;

    /** 应用的存储目录 */
    private static final File STORAGE = storage();
    /** 下载根目录 */
    private static final String DOWNLOAD_PATH = STORAGE.getAbsolutePath() + "/download";
    /** 视频 (Mp4) */
    public static final String MP4_PATH = DOWNLOAD_PATH + "/mp4";
    /** 资料 (Resources_NO) */
    public static final String OFFICIAL_FILES = DOWNLOAD_PATH + "/official_files";
    /** 不显示的资料 (Resources)：以点开头的目录，文件管理器和媒体扫描不列出 */
    public static final String N_SHOW_OFFICIAL_FILES = DOWNLOAD_PATH + "/.official_files";

    /** 文件格式 -> MIME 类型 */
    private static final Map<String, String> map_mime = new HashMap<>();
    /** 文件格式 -> 图标 */
    public static final Map<String, Integer> map_type = new HashMap<>();

    static {
        // The maps are declared above this block, so they exist when type() runs; moving the block
        // above them would hit a null map. Each call fills both maps under the same key, and some
        // extensions share an icon, for example doc and docx.
        type("pdf", "application/pdf", R.drawable.klx_type_pdf);
        type("doc", "application/msword", R.drawable.klx_type_doc);
        type("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.klx_type_doc);
        type("xls", "application/vnd.ms-excel", R.drawable.klx_type_xls);
        type("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.klx_type_xls);
        type("ppt", "application/vnd.ms-powerpoint", R.drawable.klx_type_ppt);
        type("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.klx_type_ppt);
        type("txt", "text/plain", R.drawable.klx_type_txt);
        type("mp4", "video/mp4", R.drawable.klx_type_mp4);
        type("mp3", "audio/mpeg", R.drawable.klx_type_mp3);
        type("jpg", "image/jpeg", R.drawable.klx_type_img);
        type("jpeg", "image/jpeg", R.drawable.klx_type_img);
        type("png", "image/png", R.drawable.klx_type_img);
        type("zip", "application/zip", R.drawable.klx_type_zip);
    }

    /**
     * Keys are stored in lowercase, and getMIMEType lowercases its input to match.
     */
    private static void type(String format, String mime, int icon) {
        map_mime.put(format, mime);
        map_type.put(format, icon);
    }

    private static File storage() {
        // Runs during class loading; if the application instance is still null here, the class
        // fails to initialise.
        Context context = AppApplication.getInstance().getApplicationContext();
        // Null when shared storage is unavailable, and the internal files folder is used in that
        // case.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static DownloadInit getInstance() {
        if (downloadInit == null) {
            downloadInit = new DownloadInit();
        }
        return downloadInit;
    }

    /**
     * 创建下载目录（唯一的调用方传 false，参数不改变行为）
     */
    public void InitFile(boolean b) {
        // mkdirs also creates the missing download parent folder; a folder that already exists is
        // left as it is, and the false result is ignored.
        new File(MP4_PATH).mkdirs();
        new File(OFFICIAL_FILES).mkdirs();
        new File(N_SHOW_OFFICIAL_FILES).mkdirs();
    }

    /**
     * 存储空间的可用大小
     */
    public String getAvailabelMemory() {
        // Measures the volume that holds STORAGE, so on the internal fallback it reports internal
        // space.
        StatFs statFs = new StatFs(STORAGE.getPath());
        return Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), statFs.getAvailableBytes());
    }

    /**
     * 存储空间的总大小
     */
    public String getTotalMemory() {
        StatFs statFs = new StatFs(STORAGE.getPath());
        return Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), statFs.getTotalBytes());
    }

    /**
     * 文件格式（如 pdf、doc、mp4）对应的 MIME 类型，不认识的格式返回通配的任意类型
     */
    public String getMIMEType(String format) {
        String mime = format == null ? null : map_mime.get(format.toLowerCase(Locale.ROOT));
        return mime != null ? mime : "*/*";
    }

    /**
     * 交给其他应用查看文件（经 FileProvider 授予读取权限）
     */
    public void openFile(Context context, File file, String mime) {
        // The authority must match a FileProvider declared as this package plus ".fileprovider",
        // and the file must lie in a folder that provider shares, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
