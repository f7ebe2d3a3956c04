/*
 * Builds the STD code list once in onCreate: readCodes parses the raw resource into
 * STDCodesConstructor rows, and an STDCodesAdapter over them backs the list view. Every change to
 * the search field's text is handed to that adapter's filter. The file is not read again while
 * searching, so filtering only ever sees the rows loaded at start.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the STD codes of res/raw/std_codes (one "code,place" line each, code without its leading
 * 0) and filters them by the text typed in the search field.
 */
public class AreaCodes extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_codes);

        final STDCodesAdapter adapter = new STDCodesAdapter(this, readCodes());
        ((ListView) findViewById(R.id.std_list)).setAdapter(adapter);

        ((EditText) findViewById(R.id.search_std)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit with the whole current text, so every keystroke or setText
                // refilters from the full query rather than from the change alone.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private List<STDCodesConstructor> readCodes() {
        List<STDCodesConstructor> codes = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.std_codes), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A limit of 2 splits only at the first comma, so a place name that itself
                // contains commas stays whole; a line without a comma yields one part and is
                // skipped.
                String[] parts = line.split(",", 2);
                if (parts.length == 2) {
                    codes.add(new STDCodesConstructor(parts[0].trim(), parts[1].trim()));
                }
            }
        } catch (IOException e) {
            // The list stays as read so far
        }
        return codes;
    }
}
