package aopcore

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.melnobex.qifo.aop.permission.Permissions
import config.showToast
import permission.PermissionUtils

/** Runs the body of an advised method. */
interface Invoke {
    fun invoke(target: Any?, args: Array<Any?>): Any?
}

/**
 * One call site of an advised method: [methodName] carries the advice (its @Permissions), and the
 * invoker runs its body ([bodyMethodName]). proceed checks the permissions, asks for the missing
 * ones through the target activity, and runs the body once all are granted.
 */
class AopJoinPoint(
    private val cutClassName: String,
    private val targetClass: Class<*>,
    private val methodName: String,
    bodyMethodName: String,
    isStatic: Boolean,
    private val target: Any?,
) {
    private var invoker: Invoke? = null
    private var argClasses: Array<out Class<*>> = emptyArray()

    // The advice needs only the method and its argument classes: the matched class names, the
    // parameter names and the return type that the call site also gives are not kept.
    fun setCutMatchClassNames(vararg names: String) {}

    fun setArgClasses(vararg classes: Class<*>) { argClasses = classes }

    fun setParamNames(vararg names: String) {}

    fun setReturnClass(returnClass: Class<*>) {}

    fun setInvoker(invoker: Invoke, isLambda: Boolean) { this.invoker = invoker }

    fun proceed(target: Any?, args: Array<Any?>?): Any? {
        val receiver = target ?: this.target
        val body = { invoker?.invoke(receiver, args ?: emptyArray()) }
        val advice = targetClass.getDeclaredMethod(methodName, *argClasses).getAnnotation(Permissions::class.java)
            ?: return body()
        val activity = receiver as ComponentActivity
        val missing = advice.value.filterNot { PermissionUtils.hasPermissions(activity, it) }
        if (missing.isEmpty()) return body()
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            cutClassName, ActivityResultContracts.RequestMultiplePermissions()
        ) { grants ->
            launcher.unregister()
            if (grants.isNotEmpty() && grants.values.all { it }) body()
            else "请允许权限以${advice.titleName}${advice.titleAfterName}".showToast()
        }
        launcher.launch(missing.toTypedArray())
        return null
    }
}
