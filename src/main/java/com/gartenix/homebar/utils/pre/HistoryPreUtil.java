/*
 * Keeps short comma-joined lists of strings in SharedPreferences. Per-user histories live in a
 * file named by the user ID, under that same ID as the key. One shared label list lives in a file
 * and key both named LABER_KEY. The writers turn a list into one string and commit it; getHistory
 * and getLaberHistory read that string back and pass it to getList, which splits on commas and
 * drops empty pieces. Because of that filtering, "a,b," from writeHistory and ",a,b" from the list
 * writers both read back as [a, b]. cleanHistory empties the whole file of one user.
 */
package com.gartenix.homebar.utils.pre;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryPreUtil {
    /**
     * Serves as both the preferences file name and the key inside it for the label list.
     */
    final static String LABER_KEY = "laber_key";//模块标签的key

    /**
     * 将内容写入到沙盒（也就是history文件）
     *
     * @param context 上下文对象
     * @param keyword 要写入的内容
     * @param userid  用户ID
     */
    public static void writeHistory(Context context, String keyword, String userid) {
        //打开指定的history文件
        SharedPreferences history = context.getSharedPreferences(userid, Context.MODE_PRIVATE);
        //将文件内容读取出来，如果没有内容就返回一个空字符串
        String historyText = history.getString(userid, "");
        //拼接要储存到文件中的内容（将新内容与旧内容拼接在一起，中间以”，“逗号分隔）
        StringBuilder sb = new StringBuilder(keyword);
        // The new keyword goes in front, so the newest entry comes first; e.g. stored "b," plus
        // keyword "a" gives "a,b,", and a first write leaves a trailing comma, as in "a,". The
        // string is built here but stored only in the last branch below.
        sb.append("," + historyText);

        //利用String类的contains方法判断历史记录中是否已经包含了要添加的内容。防止一个内容出现两次甚至多次
        if (TextUtils.isEmpty(keyword)) {
        } else if (historyText.contains(keyword + ",")) {
        } else {
            //不包含则添加
            //向history文件写入内容
            SharedPreferences.Editor myEditor = history.edit();
            myEditor.putString(userid, sb.toString());
            // commit writes synchronously; its boolean result is not checked here.
            myEditor.commit();
        }
    }

    /**
     * 将内容写入到沙盒（也就是history文件）
     *
     * @param context 上下文对象
     * @param keyword 要写入的内容
     * @param userid  用户ID
     */
    public static void reWriteHistory(Context context, List<String> keyword, String userid) {
        //打开指定的history文件
        SharedPreferences history = context.getSharedPreferences(userid, Context.MODE_PRIVATE);

        //拼接要储存到文件中的内容（每项前以”，“逗号分隔）
        StringBuilder sb = new StringBuilder();

        // Replaces the whole stored history with the list, in list order, with a comma before each
        // item; e.g. [a, b] is stored as ",a,b". An empty list stores "", which getList reads back
        // as an empty list.
        if (keyword.size() > 0) {
            for (int i = 0; i < keyword.size(); i++) {
                sb.append("," + keyword.get(i));
            }
            //向history文件写入内容
            SharedPreferences.Editor myEditor = history.edit();
            myEditor.putString(userid, sb.toString());
            myEditor.commit();
        } else {
            //向history文件写入内容
            SharedPreferences.Editor myEditor = history.edit();
            myEditor.putString(userid, "");
            myEditor.commit();
        }
    }

    /**
     * 从沙盒(就是history文件)读取历史记录
     *
     * @param context 上下文对象
     * @param userid  用户id
     * @return 历史记录
     */
    public static List<String> getHistory(Context context, String userid) {
        //打开指定的history文件
        SharedPreferences history = context.getSharedPreferences(userid, Context.MODE_PRIVATE);
        //读取该文件的所有内容
        String historyText = history.getString(userid, "");
        //内容以逗号分隔
        List<String> list = getList(historyText);
        return list;
    }


    /**
     * 将标签记录写入沙盒(就是laber_key  文件)
     *
     * @param context 上下文对象
     * @param s       要写入的内容
     */
    public static void setLaberHistory(Context context, List<String> s) {
        //打开指定的history文件
        SharedPreferences history = context.getSharedPreferences(LABER_KEY, Context.MODE_PRIVATE);

        //拼接要储存到文件中的内容（每项前以”，“逗号分隔）
        StringBuilder sb = new StringBuilder();

        // Same format as reWriteHistory, but written to the single label file under LABER_KEY.
        if (s.size() > 0) {
            for (int i = 0; i < s.size(); i++) {
                sb.append("," + s.get(i));
            }
            //向history文件写入内容
            SharedPreferences.Editor myEditor = history.edit();
            myEditor.putString(LABER_KEY, sb.toString());
            myEditor.commit();
        } else {
            //向history文件写入内容
            SharedPreferences.Editor myEditor = history.edit();
            myEditor.putString(LABER_KEY, "");
            myEditor.commit();
        }
    }


    /**
     * 从沙盒(就是laber_key  文件)读取历史记录
     *
     * @param context 上下文对象
     * @return 历史记录
     */
    public static List<String> getLaberHistory(Context context) {
        //打开指定的history文件
        SharedPreferences history = context.getSharedPreferences(LABER_KEY, Context.MODE_PRIVATE);
        //读取该文件的所有内容
        String historyText = history.getString(LABER_KEY, "");
        //内容以逗号分隔
        List<String> list = getList(historyText);
        return list;
    }


    /**
     * 清空历史记录
     *
     * @param context 上下文对象
     * @param userid  用户id
     */
    public static void cleanHistory(Context context, String userid) {
        //获取指定的history文件
        SharedPreferences preferences = context.getSharedPreferences(userid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear removes every key in the file named by this user ID, not just the history entry;
        // the label file is left as it is.
        editor.clear();
        editor.commit();
    }

    /**
     * 把沙盒读取到的历史记录字符串拆分返回集合
     *
     * @param text 历史记录字符串
     * @return 历史记录
     */
    public static List<String> getList(String text) {
        List<String> list;
        //如果沙盒读取到的内容为空
        if (text.equals("")) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<String>();
            //以逗号拆分字符串
            String[] arr = text.split(",");
            for (String item : arr) {
                if (!"".equals(item))
                    list.add(item);
            }
        }
        return list;
    }
}
