/*
 * Wraps one VariantScope as VariantInfoApi. It writes the application id, string resources and
 * manifest placeholders into the variant's configuration and reads back names and ids. The setters
 * cast the merged flavor to MergedFlavor and change it in place, so every reader of that
 * configuration sees the new values. The component info is built once per wrapper and shared.
 */
package build.compat

import com.android.build.gradle.AppExtension
import com.android.build.gradle.internal.scope.VariantScope
import com.android.builder.core.MergedFlavor
import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat
import api.VariantInfoApi
import org.gradle.api.Project

class VariantWrapper(
        val project: Project,
        val variant: VariantScope
) : VariantInfoApi {

    private val componentInfo = VariantComponentInfo(project, variant)

    override fun setApplicationId3(applicationId: String) {
        val mergedFlavor = variant.variantData.variantConfiguration.mergedFlavor
        (mergedFlavor as MergedFlavor).applicationId = applicationId;
    }

    override fun findApplicationVariant(): Any? {
        // Matches on this variant's full name. Gives null when the project has no AppExtension, as
        // in a library module, or when no variant matches.
        return project.extensions.findByType(AppExtension::class.java)?.applicationVariants?.find {
            it.name == name
        }
    }

    override fun addResValue2(key: String, value: String) {
        // Adds a resource of type string, so key greeting yields a string resource named greeting.
        variant.variantData.variantConfiguration.addResValue("string", key, value)
    }

    override fun addManifestPlaceholder(key: String, value: String) {
        val manifestPlaceholders =
                (variant.variantData.variantConfiguration.mergedFlavor
                        as MergedFlavor).manifestPlaceholders

        // A second call with the same key replaces the earlier value.
        manifestPlaceholders.put(key, value);
    }


    override fun getComponentInfo(): IComponentInfoCompat {

        return componentInfo
    }

    override fun getApplicationId(): String {
        // Reads variantData's application id, unlike VariantComponentInfo.getApplicationId, which
        // returns the original one.
        return variant.variantData.applicationId
    }

    override fun getName(): String {
        return variant.fullVariantName
    }

}
