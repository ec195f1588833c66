// Stand-in for the RxPermissions library, which no registry here serves: only the members that
// SplashActivity calls, written from that caller.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

class RxPermissions(private val activity: FragmentActivity) {

    // Asks for the permissions not yet held; emits one Permission for each, in turn.
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        permissions.filterNot { it in missing }.forEach { emitter.onNext(Permission(it, true, false)) }
        if (missing.isEmpty()) {
            emitter.onComplete()
            return@create
        }
        val fragment = ResultFragment()
        fragment.emitter = emitter
        fragment.requested = missing
        activity.supportFragmentManager.beginTransaction().add(fragment, "RxPermissions").commitNow()
        fragment.requestPermissions(missing.toTypedArray(), 42)
    }

    // A headless fragment that receives the user's answer.
    class ResultFragment : Fragment() {
        var emitter: ObservableEmitter<Permission>? = null
        var requested: List<String> = emptyList()

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
            // A cancelled request answers with empty arrays: nothing was granted.
            for (name in requested) {
                val granted = grantResults.getOrNull(permissions.indexOf(name)) == PackageManager.PERMISSION_GRANTED
                emitter?.onNext(Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)))
            }
            emitter?.onComplete()
        }
    }
}
