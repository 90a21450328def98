/*
 * Stand-in for com.geeklink.router.exfilepicker.ExFilePickerActivity, an outside file picker that is
 * not served in this package or API (ru.bartwell:exfilepicker 2.1 has another package, other extras
 * and needs appcompat). Written from its caller (EditMain, request 26), with its views built in code:
 * it lists folders and files from external storage, and returns the chosen files as an
 * ExFilePickerParcelObject under that class's canonical name, with RESULT_OK.
 * Extras read: "OnlyOneItem" (a tap on a file returns it at once; otherwise files are ticked and
 * returned with OK) and "FilterListed" (file extensions shown, any case). "DisableNewFolderButton"
 * and "DisableSortButton" need no handling: this picker has neither button.
 */
package com.geeklink.router.exfilepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ExFilePickerActivity extends Activity {

	private static final String UP = "..";

	private boolean onlyOne;
	private String[] extensions;
	private File root;
	private File current;
	private final ArrayList<File> entries = new ArrayList<File>();
	private TextView pathView;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onlyOne = getIntent().getBooleanExtra("OnlyOneItem", false);
		extensions = getIntent().getStringArrayExtra("FilterListed");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		pathView = new TextView(this);
		pathView.setPadding(16, 16, 16, 16);
		layout.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listView = new ListView(this);
		listView.setChoiceMode(onlyOne ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (!onlyOne) {
			Button ok = new Button(this);
			ok.setText(android.R.string.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ArrayList<String> names = new ArrayList<String>();
					SparseBooleanArray checked = listView.getCheckedItemPositions();
					for (int i = 0; i < entries.size(); i++) {
						if (checked.get(i) && entries.get(i) != null && entries.get(i).isFile()) {
							names.add(entries.get(i).getName());
						}
					}
					returnResult(names);
				}
			});
			bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = entries.get(position);
				if (f == null) {
					show(current.getParentFile());
				} else if (f.isDirectory()) {
					show(f);
				} else if (onlyOne) {
					ArrayList<String> names = new ArrayList<String>();
					names.add(f.getName());
					returnResult(names);
				}
			}
		});

		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	/** Lists a folder: ".." (above the start folder only), then its folders, then matching files, each sorted by name. */
	private void show(File dir) {
		current = dir;
		pathView.setText(dir.getAbsolutePath());
		entries.clear();
		ArrayList<String> labels = new ArrayList<String>();
		if (!dir.equals(root) && dir.getParentFile() != null) {
			entries.add(null);
			labels.add(UP);
		}
		File[] files = dir.listFiles();
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory() && !f.isHidden()) {
				entries.add(f);
				labels.add(f.getName() + "/");
			}
		}
		for (File f : files) {
			if (f.isFile() && !f.isHidden() && matches(f.getName())) {
				entries.add(f);
				labels.add(f.getName());
			}
		}
		listView.clearChoices();
		listView.setAdapter(new ArrayAdapter<String>(this, onlyOne ? android.R.layout.simple_list_item_1
				: android.R.layout.simple_list_item_multiple_choice, labels));
	}

	private boolean matches(String name) {
		if (extensions == null || extensions.length == 0) {
			return true;
		}
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
		for (String e : extensions) {
			if (e.toLowerCase(Locale.ROOT).equals(ext)) {
				return true;
			}
		}
		return false;
	}

	private void returnResult(ArrayList<String> names) {
		String path = current.getAbsolutePath();
		if (!path.endsWith("/")) {
			path += "/";
		}
		Intent data = new Intent();
		data.putExtra(ExFilePickerParcelObject.class.getCanonicalName(),
				new ExFilePickerParcelObject(path, names, names.size()));
		setResult(RESULT_OK, data);
		finish();
	}

	/** Back goes up one folder; at the start folder it cancels. */
	@Override
	public void onBackPressed() {
		if (!current.equals(root) && current.getParentFile() != null) {
			show(current.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
