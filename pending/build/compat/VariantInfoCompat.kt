/*
 * Implements BeforeVariantInfo over one variant scope, reading the application id and full variant
 * name from it and writing a new application id into its merged flavor.
 */
package build.compat

import com.android.build.gradle.internal.scope.VariantScope
import com.android.builder.core.MergedFlavor
import api.BeforeVariantInfo
import org.gradle.api.Project

class VariantInfoCompat(private val project: Project, val variantScope: VariantScope) : BeforeVariantInfo {

    /**
     * The merged flavor must be a MergedFlavor at runtime; any other type makes the cast throw
     * ClassCastException before the id is set.
     */
    override fun setApplicationId2(applicationId: String) {
        (variantScope.variantData.variantConfiguration.mergedFlavor as MergedFlavor).setApplicationId(applicationId)
    }

    override fun getApplicationId(): String {
        return variantScope.variantData.getApplicationId()
    }

    override fun getName(): String {
        return variantScope.getFullVariantName()
    }

}
