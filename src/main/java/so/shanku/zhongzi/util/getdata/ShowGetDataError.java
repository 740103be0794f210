/*
 * Turns a reply string into a success flag and shows Msg as a toast for the failures each check
 * recognises. Every check parses the JSON, reads Code, and differs only in which values count as
 * failure, so callers pick the one matching a service's convention. Nothing is cached between
 * calls.
 */
package so.shanku.zhongzi.util.getdata;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.toast.Toast;

import so.shanku.zhongzi.R;

public class ShowGetDataError {
	private static final String TAG = ShowGetDataError.class.getSimpleName();
	/**
	 * 显示网络错误Toast
	 * @param context 上下文
	 */
	public static void showNetError(Context context){
		Toast.makeText(context, context.getString(R.string.neterror), 0).show();
	}

	/**
	 * 数据JSON.Code不为-1时返回true，否则提示Msg.
	 * @param context 上下文
	 * @param str 数据JSON
	 * @return 是否没出错
	 */
	public static boolean isOK(Context context,String str){
		boolean result = false;
		JsonMap<String,Object> object = JsonParseHelper.getJsonMap(str);
		// No default is passed here, unlike in isOkAndCodeIsNot1, so a reply without Code gets
		// whatever fallback JsonMap.getInt uses.
		int code = object.getInt(JsonKeys.Key_Code);
		if (code != -1) {
			result = true;
		}else {
			Toast.makeText(context, object.getString(JsonKeys.Key_Msg), 0).show();
		}
		return result;
	}

	/**
	 * 数据JSON.Code=-1时提示Msg并返回true.
	 * @param context 上下文
	 * @param str 数据JSON
	 * @return 是否出错
	 */
	public static boolean isError(Context context,String str){
		boolean result = false;
		JsonMap<String,Object> object = JsonParseHelper.getJsonMap(str);
		int code = object.getInt(JsonKeys.Key_Code);
		if (code == -1) {
			Toast.makeText(context, object.getString(JsonKeys.Key_Msg), 0).show();
			result = true;
		}
		return result;
	}

    /**
     * 数据JSON.Code=1时提示Msg并返回false,
     * 其他Code返回true.
     * @param context 上下文
     * @param str 数据JSON
     * @return Code是否不为1
     */
    public static boolean isCodeIsNot1(Context context,String str){
        boolean result = false;
        JsonMap<String,Object> object = JsonParseHelper.getJsonMap(str);
        int code = object.getInt(JsonKeys.Key_Code);
        if (code == 1) {
            Toast.makeText(context, object.getString(JsonKeys.Key_Msg), 0).show();
        }else {
            result = true;
        }
        return result;
    }

	/**
	 * Code为0时返回true；Code不为0且不为-1时提示Msg并返回false.
	 * @param context 上下文
	 * @param str 数据JSON
	 * @return Code是否为0
	 */
	public static boolean isOkAndCodeIsNot1(Context context,String str){
		boolean result = false;
		JsonMap<String,Object> object = JsonParseHelper.getJsonMap(str);
		// A missing Code defaults to -1. For example, Code 0 gives true; Code 2 shows Msg and
		// gives false; -1 or no Code gives false without a toast.
		int code = object.getInt(JsonKeys.Key_Code,-1);
		if (-1 != code) {
			if (code == 0) {
				// Code == 0,无提示,正确业务完成
				result = true;
			}else {
				Toast.makeText(context, object.getString(JsonKeys.Key_Msg), 0).show();
			}
		}
		return result;
	}
}
