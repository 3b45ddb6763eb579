/*
 * Turns server JSON replies into bean lists or a success flag. Each list parser gets the "data"
 * array through getData and copies named string fields of every element into a new bean. A reply
 * that fails to parse or lacks the array yields an empty list. The shared instance holds no state
 * between calls.
 */
package com.meltetix.tax.util;

import com.meltetix.tax.bean.HandVideo;
import com.meltetix.tax.bean.ResultVo;
import com.meltetix.tax.bean.Search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回数据解析
 * 格式：{"success":true,"data":[{...},...]}，登录另带"nsrmc"
 */
public class ParseJsonUtile {
	private static ParseJsonUtile instance;

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized ParseJsonUtile getInstance() {
		if (instance == null) {
			instance = new ParseJsonUtile();
		}
		return instance;
	}

	/**
	 * 搜索结果：id、menuname
	 */
	public List<Search> parseSearch(String json) {
		List<Search> list = new ArrayList<Search>();
		JSONArray array = getData(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			Search search = new Search();
			// optString gives an empty string for a missing field, so absent keys never leave
			// nulls in the beans.
			search.setId(obj.optString("id"));
			search.setMenuname(obj.optString("menuname"));
			list.add(search);
		}
		return list;
	}

	/**
	 * 咨询列表：href、bt、blsj
	 */
	public List<ResultVo> parseAsk(String json) {
		List<ResultVo> list = new ArrayList<ResultVo>();
		JSONArray array = getData(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			ResultVo vo = new ResultVo();
			vo.setHref(obj.optString("href"));
			vo.setBt(obj.optString("bt"));
			vo.setBlsj(obj.optString("blsj"));
			list.add(vo);
		}
		return list;
	}

	/**
	 * 培训视频：title、fileurl
	 */
	public List<HandVideo> parseHandVideo(String json) {
		List<HandVideo> list = new ArrayList<HandVideo>();
		JSONArray array = getData(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			HandVideo video = new HandVideo();
			video.setTitle(obj.optString("title"));
			video.setFileurl(obj.optString("fileurl"));
			list.add(video);
		}
		return list;
	}

	/**
	 * 提交结果（意见反馈、登录）是否成功
	 */
	public boolean parseLogin(String json) {
		try {
			// A missing success field counts as false, as does text that is not a JSON object.
			return new JSONObject(json).optBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 取出数据数组，解析失败时为空
	private JSONArray getData(String json) {
		try {
			JSONArray array = new JSONObject(json).optJSONArray("data");
			if (array != null) {
				return array;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when parsing fails or "data" is absent or not an array, so callers can loop
		// without a null check.
		return new JSONArray();
	}
}
