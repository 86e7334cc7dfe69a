/*
 * Shows one config file in an editable field and writes the field back on save. onCreate turns the
 * "file" extra into a path under the ConfigProxy config directory and keeps it only if its
 * canonical form lies inside that directory. It then reads the file with FileUtils.readFileByLines
 * into the EditText. onClick writes the current text to the same mFilePath.
 */
package com.lanvezo.ott.inside.devtool;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class EditFileActivity extends BesTVBaseActivity implements View.OnClickListener {
    private Button btnSave = null;

    private EditText txtConfig = null;

    private String mContent = "";

    private String mFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devtool_editfile);

        btnSave = (Button) findViewById(R.id.btnSaveConfig);
        txtConfig = (EditText) findViewById(R.id.txtFile);

        // 需要编辑的文件
        String fileName = getIntent().getStringExtra("file");

        // A missing or blank name leaves mFilePath as the empty string, and both the read and the
        // save then use that value.
        if (fileName != null && fileName.trim().equals("") == false) {
            String configDir = ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/";
            String filePath = configDir + fileName;
            // A name such as "../other" resolves outside configDir, so it is dropped and mFilePath
            // stays empty.
            if (isInsideDir(configDir, filePath)) {
                mFilePath = filePath;
            }
        }

        LogUtils.debug("EditFileActivity", mFilePath);

        mContent = FileUtils.readFileByLines(mFilePath);

        txtConfig.setText(mContent);

        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FileUtils.writeFile(mFilePath, txtConfig.getText().toString());

        Toast.makeText(this, getString(R.string.devtool_success), Toast.LENGTH_SHORT).show();
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            // Canonical paths resolve "." and ".." and symbolic links before the comparison.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator keeps a sibling from matching; for example, base "/cfg" gives prefix
            // "/cfg/", which rejects "/cfg2/a" and also the base directory itself.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

}
