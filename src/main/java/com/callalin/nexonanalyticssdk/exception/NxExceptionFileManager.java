/*
 * Keeps serialized exception records in one text file under the app's internal files directory, in
 * a fixed subfolder. writeFile appends each record, putting a comma before it when the file
 * already has content, so the file holds comma-separated JSON objects. readFile wraps that text in
 * brackets and parses it with Gson into a list of maps. deleteFile removes the file. All three
 * build the same path from the context's files directory, so a null context makes each one log and
 * do nothing.
 */
package com.callalin.nexonanalyticssdk.exception;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class NxExceptionFileManager {
    public static final String EXCEPTION_FILE_NAME = "nexonanalytics_exception.txt";
    private static final String PACKAGE_NAME = "/analytics_subdata";

    private static NxExceptionFileManager INSTANCE;

    private NxExceptionFileManager(){

    }

    public static NxExceptionFileManager getInstance(){
        if(INSTANCE == null){
            INSTANCE = new NxExceptionFileManager();
        }
        return INSTANCE;
    }
    public boolean deleteFile(Context context){

        if(context == null) {
            NxLogcat.e("NxExceptionFileManager deleteFile(), context is null");
            return false;
        }

        // The path must stay identical in all three methods. delete returns false if the file is
        // absent or cannot be removed.
        String filePath = context.getFilesDir().getAbsolutePath() + PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME;
        File file = new File(filePath);

        return file.delete();
    }

    public List<Map<String, Object>> readFile(Context context){
        if(context == null) {
            NxLogcat.e("NxExceptionFileManager readFile(), context is null");
            return null;
        }

        String filePath = context.getFilesDir().getAbsolutePath() + PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME;
        File file = new File(filePath);
        FileReader reader = null;

        // A missing file yields null, the same result as a read or parse failure.
        if (!file.exists()) {
            NxLogcat.d("file not exists!");
            return null;
        }

        // Buffer sized from the file length in bytes, which is never fewer than the decoded chars;
        // only the chars actually read are used.
        char[] chars = new char[(int) file.length()];
        List<Map<String, Object>> resultList = null;

        try {
            reader = new FileReader(file);
            int total = 0;
            int n;
            // Loops because read may return fewer chars than requested. It stops at end of stream
            // (-1) or when the buffer is full. An empty file skips the loop and parses "[]" into
            // an empty list.
            while (total < chars.length && (n = reader.read(chars, total, chars.length - total)) > 0) {
                total += n;
            }

            // 파일에는 콤마로 구분된 객체들만 저장되므로 배열 형태로 감싼다
            String resultArray = new String(chars, 0, total);
            // For example, file text {"a":1}\n,{"a":2}\n becomes [{"a":1}\n,{"a":2}\n], a valid
            // JSON array, because Gson ignores the whitespace.
            resultArray = "["+resultArray;
            resultArray = resultArray+"]";

            Gson gson = new Gson();
            Type type = new TypeToken<List<Map<String, Object>>>() {}.getType();
            resultList = gson.fromJson(resultArray, type);

        }catch (Exception e){
            NxLogcat.e("Read File, " +e.toString());
        }finally {
            if (reader != null){
                NxUtils.close(reader);
            }
        }

        return resultList;
    }
    public void writeFile(Context context, String exceptionMsg){
        if(context == null) {
            NxLogcat.e("NxExceptionFileManager writeFile(), context is null");
            return;
        }

        File dir = new File(context.getFilesDir().getAbsolutePath() + PACKAGE_NAME);
        if (!dir.exists()) {
            NxLogcat.d("ExceptionFileManager writeFile(), Directory is empty. so make directory!");
            // mkdir creates only the last directory level and its result is not checked. If
            // creation fails, opening the FileWriter throws and the catch below logs it.
            dir.mkdir();
        }

        String path = dir + "/" + EXCEPTION_FILE_NAME;
        File file = new File(path);

        boolean isExistingFile = false;
        // A file that exists but is empty counts as new, so the first record never gets a leading
        // comma.
        if (file.exists() && file.length() > 0){
            isExistingFile = true;
        }

        BufferedWriter bufferedWriter = null;
        try {
            // Append mode keeps earlier records instead of truncating the file.
            bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            if (isExistingFile){
                bufferedWriter.append(",");
            }

            bufferedWriter.append(exceptionMsg);
            // Each record ends with a newline, which stays inside the array as whitespace when
            // read back.
            bufferedWriter.newLine();
        }catch(Exception e){
            NxLogcat.e("Write File, " +e.toString());
        }finally {
            if (bufferedWriter != null) NxUtils.close(bufferedWriter);
        }

    }

}
