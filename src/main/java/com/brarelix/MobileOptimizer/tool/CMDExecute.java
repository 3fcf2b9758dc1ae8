/*
 * Runs an external command, reads its merged output line by line, and turns process-listing rows
 * into a map from process name to resident memory size. Rows are told apart only by their column
 * count (13, 9 or 10), each count with its own column positions, so at most one layout matches a
 * row. The static synchronized lock lets only one call run at a time, and the started process is
 * destroyed once reading ends or fails.
 */
package com.brarelix.MobileOptimizer.tool;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class CMDExecute {
	
	/**
	 * 收集要显示 程序占用内存信息
	 * @param command
	 * @param directory
	 * @return
	 */
	public static synchronized HashMap<String, Integer> run(String[] command, String directory) {
        HashMap<String, Integer> memoryInfoMap = new HashMap<String, Integer>();
        Process process = null;
        try {
            ProcessBuilder builder = new ProcessBuilder(command);    
            // With a null directory nothing is started and the empty map is returned.
            if (directory != null) {
                builder.directory(new File(directory));
                // Merging stderr into stdout lets the single reader drain both streams.
                builder.redirectErrorStream(true);
                
                process = builder.start();
                InputStream in = process.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String row = null;
                while ((row = reader.readLine()) != null) {
                    // Splits on runs of whitespace after trimming, so column positions do not
                    // depend on padding.
                    String[] infos = row.trim().split("\\s+");
                    //Android2.2以下的版本         
                    if(infos != null && infos.length == 13){
                    	// 13-column rows: user in column 0, RSS in column 4 parsed as a bare
                    	// number, name in column 12; only users starting with "app_" are kept.
                    	String index_user = infos[0];
                    	String index_rss = infos[4];
                    	String index_name = infos[12];
                        
                        if(index_user.startsWith("app_")){
                        	Integer index_rss_int = new Integer(index_rss);
                        	// A later row with the same name overwrites the earlier value.
                        	memoryInfoMap.put(index_name, index_rss_int);
                        	Log.d("getProcessMemoryInfoMap****android2.2", "index_name="+index_name+"********index_rss="+index_rss_int);
                        }
                    }
                    
                    if(infos != null && infos.length == 9){
                    	String index_rss = infos[5];
                    	String index_uid = infos[7];
                    	String index_name = infos[8];
                        
                        if(index_uid.startsWith("app_")){
                        	// Drops the last character as a unit suffix, so "2048K" becomes 2048.
                        	String index_rss_str = index_rss.substring(0, (index_rss.length()-1));
                        	Integer index_rss_int = new Integer(index_rss_str);
                        	memoryInfoMap.put(index_name, index_rss_int);
                        	Log.d("getProcessMemoryInfoMap****android2.2", "index_name="+index_name+"********index_rss="+index_rss_int);
                        }
                    }
                    
                    // This layout keeps every row whose RSS reads like 1234K, with no "app_" filter.
                    // The header row is skipped.
                    if (infos != null && infos.length == 10 && infos[6].matches("\\d+K")) {
                        String index_rss = infos[6];
                        String index_name = infos[9];
                        
                        String index_rss_str = index_rss.substring(0, (index_rss.length()-1));
                        Integer index_rss_int = new Integer(index_rss_str);
                        memoryInfoMap.put(index_name, index_rss_int);
                        Log.d("getProcessMemoryInfoMap****android4.0", "index_name="+index_name+"********index_rss="+index_rss_int);
                    }
                }
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            }
        }
		catch (IOException e) {
            // Only IOException is caught here; entries parsed before the failure are still
            // returned.
            e.printStackTrace();
        } finally {
            // Also closes the process's streams.
            if (process != null) {
                process.destroy();
            }
        }
        // Empty when no row matched any layout.
        return memoryInfoMap;
    }
}
