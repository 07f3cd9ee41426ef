/*
 * Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions2), which no registry
 * serves: added to the activity without a view, it asks Android for permissions and hands each
 * answer to the subject waiting for it.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.ReplaySubject;

public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE = 42;

    private final Map<String, ReplaySubject<Permission>> subjects = new HashMap<String, ReplaySubject<Permission>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    ReplaySubject<Permission> subjectFor(String permission) {
        return subjects.get(permission);
    }

    void putSubject(String permission, ReplaySubject<Permission> subject) {
        subjects.put(permission, subject);
    }

    void ask(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            ReplaySubject<Permission> subject = subjects.remove(permissions[i]);
            if (subject == null) {
                // A result with no waiting subject is skipped and the loop goes on, whereas the
                // library logs an error and returns from the whole callback.
                continue;
            }
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
        if (permissions.length == 0) {
            // The request was interrupted: whatever is still waiting counts as denied.
            for (Map.Entry<String, ReplaySubject<Permission>> entry : subjects.entrySet()) {
                entry.getValue().onNext(new Permission(entry.getKey(), false, false));
                entry.getValue().onComplete();
            }
            subjects.clear();
        }
    }
}
