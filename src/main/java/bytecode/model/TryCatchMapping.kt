package bytecode.model

// 异常表数据类
data class TryCatchMapping(
    val start: Int,
    val to: Int,
    val handler: Int,
    val exceptionType: String
)
