/*
 * Dialog callback for the delete confirmation. Confirm removes the project through
 * MainActivity.deleteProject, which also reloads the project list. Cancel leaves everything as it
 * was.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.dialog.TextDialog;

class ConfirmDeleteListener implements TextDialog.TextDialogListener {
    final MainActivity activity;
    final BaseProject project;

    ConfirmDeleteListener(MainActivity activity, BaseProject project) {
        this.activity = activity;
        this.project = project;
    }

    @Override
    public void onConfirm() {
        MainActivity.deleteProject(activity, project);
    }

    @Override
    public void onCancel() {}
}
