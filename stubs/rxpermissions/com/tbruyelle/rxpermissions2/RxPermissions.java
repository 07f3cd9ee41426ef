/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves. Checks
 * permissions with ContextCompat.checkSelfPermission, asks for the missing ones through a
 * headless fragment of the activity (Android's runtime permission request), and emits the
 * answers as RxJava2 Observables. Call it on the main thread.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the permissions when subscribed; emits true once, when every one is granted,
     * else false.
     */
    public Observable<Boolean> request(final String... permissions) {
        // With no permissions the list is empty and this emits true, whereas the library's request
        // throws IllegalArgumentException when given no permissions.
        return Observable.defer(new java.util.concurrent.Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                return answers(permissions).toList().map(new Function<List<Permission>, Boolean>() {
                    @Override
                    public Boolean apply(List<Permission> list) {
                        for (Permission p : list) {
                            if (!p.granted) {
                                return false;
                            }
                        }
                        return true;
                    }
                }).toObservable();
            }
        });
    }

    /**
     * For each item of the upstream (a click, say), asks for the permissions and emits one
     * Permission per permission.
     */
    public <T> ObservableTransformer<T, Permission> ensureEach(final String... permissions) {
        return new ObservableTransformer<T, Permission>() {
            @Override
            public ObservableSource<Permission> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<Permission>>() {
                    @Override
                    public ObservableSource<Permission> apply(T trigger) {
                        return answers(permissions);
                    }
                });
            }
        };
    }

    private Observable<Permission> answers(String... permissions) {
        // Repeated names collapse here, so a permission passed twice yields one Permission, while
        // the library emits one per argument.
        Set<String> names = new LinkedHashSet<String>();
        for (String p : permissions) {
            names.add(p);
        }
        List<Observable<Permission>> list = new ArrayList<Observable<Permission>>();
        List<String> toAsk = new ArrayList<String>();
        RxPermissionsFragment fragment = null;
        for (String name : names) {
            if (isGranted(name)) {
                list.add(Observable.just(new Permission(name, true, false)));
                continue;
            }
            // Below Android M this stub reports a permission that checkSelfPermission denies as
            // not granted; the library treats every permission as granted there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                list.add(Observable.just(new Permission(name, false, false)));
                continue;
            }
            if (fragment == null) {
                fragment = fragment();
            }
            ReplaySubject<Permission> subject = fragment.subjectFor(name);
            if (subject == null) {
                subject = ReplaySubject.create();
                fragment.putSubject(name, subject);
                toAsk.add(name);
            }
            list.add(subject);
        }
        if (!toAsk.isEmpty()) {
            fragment.ask(toAsk.toArray(new String[toAsk.size()]));
        }
        return Observable.concat(list);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }
}
