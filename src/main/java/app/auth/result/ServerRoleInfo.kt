/*
 * Holds a role's ID and name together with its server's ID and name.
 */
package app.auth.result

/**
 * 服务器角色信息
 */
data class ServerRoleInfo(
    /** 服务器ID */
    val serverId: String,
    
    /** 服务器名称 */
    val serverName: String,
    
    /** 角色ID */
    val roleId: String,
    
    /** 角色名称 */
    val roleName: String
) {
    /**
     * Replaces the generated text, so it prints a different class name.
     */
    override fun toString(): String =
        "VNRealnameWebV4RoleInfo(serverId=$serverId, serverName=$serverName, roleId=$roleId, roleName=$roleName)"
}
