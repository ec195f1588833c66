// Stand-in for the RxPermissions library, which no registry here serves: only the members that
// SplashActivity calls, under the names it calls them by, written from that caller.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.functions.Consumer

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

class RxPermissions(private val activity: FragmentActivity) {

    fun b(vararg permissions: String): Request = Request(activity, permissions)

    // Asks for the permissions not yet held; the consumer gets one Permission for each, in turn.
    class Request(private val activity: FragmentActivity, private val permissions: Array<out String>) {
        fun a(consumer: Consumer<Permission>) {
            val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
            permissions.filterNot { it in missing }.forEach { consumer.accept(Permission(it, true, false)) }
            if (missing.isEmpty()) return
            val fragment = ResultFragment()
            fragment.consumer = consumer
            fragment.requested = missing
            activity.supportFragmentManager.beginTransaction().add(fragment, "RxPermissions").commitNow()
            fragment.requestPermissions(missing.toTypedArray(), 42)
        }
    }

    // A headless fragment that receives the user's answer.
    class ResultFragment : Fragment() {
        var consumer: Consumer<Permission>? = null
        var requested: List<String> = emptyList()

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
            // A cancelled request answers with empty arrays: nothing was granted.
            for (name in requested) {
                val granted = grantResults.getOrNull(permissions.indexOf(name)) == PackageManager.PERMISSION_GRANTED
                consumer?.accept(Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)))
            }
        }
    }
}
