package app.hotfix;

import asm.AsmOpcodes;

import org.jetbrains.annotations.NotNull;

/**
 * @property asmVersion 获取当前 asm 版本信息
 * */
public final class AsmVersion {
    @NotNull
    public static final AsmVersion INSTANCE;
    public static int asmVersion;

    static {
        AsmVersion instance = new AsmVersion();
        INSTANCE = instance;
        // Kept as the result if no ASM constant can be read at all.
        asmVersion = 327680;
        byte firstVersion = 6;
        int version = firstVersion;

        // Probe ASM6, ASM7, ... until a constant is missing; the last one found is used.
        while (true) {
            // Example: if ASM6 to ASM9 resolve, the lookup of ASM10 throws with nextVersion 11, so
            // the log reports 9 and asmVersion keeps ASM9's value.
            int nextVersion = version + 1;

            try {
                // The field is static, so getInt takes a null receiver.
                asmVersion = AsmOpcodes.class.getDeclaredField("ASM" + version).getInt(null);
            } catch (Exception e) {
                HotfixPaths.getLogger().info("using ASM version: " + (nextVersion - 2));
                break;
            }

            version = nextVersion;
        }
    }

    public final int getAsmVersion() {
        return asmVersion;
    }
}
