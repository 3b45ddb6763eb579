/*
 * Browses offline knowledge and regulation articles kept as SQLite files in
 * MyApplication.file_zip. The type extra picks one of two sets of tables, tags and names, and each
 * visible radio button stands for one category. Checking a button calls load, which opens every
 * .db file read-only and gathers the id, title and time of each row in that category's table into
 * one list. Tapping a row opens NewsInfoActivity with the category's tag and name and the tapped
 * CacheKnowledge as a Parcelable.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltetix.tax.adapter.ZskFramentAdapter;
import com.meltetix.tax.bean.CacheKnowledge;
import com.meltetix.tax.bean.Knowledge;
import com.meltetix.tax.database.DataBaseUtil;
import com.meltetix.tax.util.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线知识库（type 1）与法规库（type 2）：每个分类一张表（id, title, time），存在离线目录的.db文件中
 */
public class ZskCacheActivity extends Activity implements View.OnClickListener {

	/**
	 * Tables, tags and the names resource are parallel: index i of a table array matches index i
	 * of its tag array and of the category names.
	 */
	private static final String[] ZSK_TABLES = { "zsk_wtjd", "zsk_ssfg", "zsk_bslc" };
	private static final int[] ZSK_TAGS = { 8192, 8193, 8194 };
	private static final String[] FGK_TABLES = { "fgk_jbfg", "fgk_yhzc", "fgk_zjfg", "fgk_dffg" };
	private static final int[] FGK_TAGS = { 8225, 8226, 8227, 8228 };

	private Button btn_left, btn_right;
	private TextView title_tv;
	private RadioGroup rg_type;
	private ListView lv_zsk;
	/**
	 * Chosen in onCreate from the type extra; any type other than 1 selects the regulation set.
	 */
	private String[] tables;
	private String[] names;
	private int[] tags;
	/**
	 * Category index of the most recent load, read by the row click handler to pick the tag and
	 * name.
	 */
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zskcacheactivity);
		Bundle b = getIntent().getExtras();
		if (b.getInt("type") == 1) {
			tables = ZSK_TABLES;
			tags = ZSK_TAGS;
			names = getResources().getStringArray(R.array.zsk_types);
		} else {
			tables = FGK_TABLES;
			tags = FGK_TAGS;
			names = getResources().getStringArray(R.array.fgk_types);
		}
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		lv_zsk = (ListView) findViewById(R.id.lv_zsk);
		title_tv.setText(b.getString("title"));
		btn_right.setVisibility(View.GONE);
		btn_left.setOnClickListener(this);
		// 分类按钮，多余的隐藏
		for (int i = 0; i < rg_type.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg_type.getChildAt(i);
			// Buttons at indexes beyond the category count are hidden; with three names, buttons
			// from index 3 onward disappear.
			if (i < names.length) {
				rb.setText(names[i]);
			} else {
				rb.setVisibility(View.GONE);
			}
		}
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Converts the checked id to the button's position in the group, and that position
				// is the category index.
				load(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		lv_zsk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Uses index rather than the row position, so the tag and name belong to the
				// category that is currently listed.
				bundle.putInt("type", tags[index]);
				bundle.putString("title", names[index]);
				bundle.putParcelable("knowledge", (CacheKnowledge) parent.getItemAtPosition(position));
				ScreenSwitch.switchActivity(ZskCacheActivity.this, NewsInfoActivity.class, bundle);
			}
		});
		((RadioButton) rg_type.getChildAt(0)).setChecked(true);
	}

	/** 读取所有离线库中该分类的文章 **/
	private void load(int i) {
		// Set before any reading, so a row tap always refers to the category now on screen.
		index = i;
		List<Knowledge> list = new ArrayList<Knowledge>();
		File[] files = MyApplication.file_zip.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".db");
			}
		});
		// Rows from every file are appended in file order, so one category spread over several
		// offline files appears as a single list, duplicates included.
		for (File file : files) {
			SQLiteDatabase db = DataBaseUtil.openDatabase(this, file.getAbsolutePath());
			try {
				// A file lacking this category's table raises SQLiteException here, and the catch
				// below skips that file.
				Cursor cursor = db.rawQuery("select id, title, time from " + tables[i], null);
				while (cursor.moveToNext()) {
					CacheKnowledge knowledge = new CacheKnowledge();
					knowledge.setId(cursor.getString(0));
					knowledge.setTitle(cursor.getString(1));
					knowledge.setTime(cursor.getString(2));
					list.add(knowledge);
				}
				cursor.close();
			} catch (SQLiteException e) {
				// 该库中没有这个分类
			}
			// Runs whether or not the table existed, because the catch swallows the query error
			// and falls through to this line.
			db.close();
		}
		// A fresh adapter replaces the list on every category change; when no file holds the
		// table, the list is empty.
		lv_zsk.setAdapter(new ZskFramentAdapter(this, list));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			ScreenSwitch.finish(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
