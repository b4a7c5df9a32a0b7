/*
 * Holds one font record as four strings, fontId, name, url and md5, each starting empty. Every
 * getter and setter first reads m__m, and when it is non-null and isRedirect is true for that
 * accessor's index, the call goes to invocationDispatch with this and the arguments instead of
 * touching the field. fontId uses indices 0 and 1, name 2 and 3, url 4 and 5, and md5 6 and 7.
 * Code that uses the @JvmField fields directly skips that check.
 */
package com.torvinor.support.base.entity


import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class FontsEntity {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
	@JvmField
    var url: String = ""
	
	fun getUrl(): String { 
 		val director = m__m
 		if (director != null && director.isRedirect(4)) {
 			// The dispatched result is cast to a non-null String, so a null or non-String result
 			// throws here, and the same is true in the other getters.
 			return director.invocationDispatch(4,this,EmptyArgs.EMPTY
) as String
 		} else {
 			return url
 		}
 	}
	
	fun setUrl(url: String) { 
 		val director = m__m
 		if (director != null && director.isRedirect(5)) {
 			director.invocationDispatch(5,this,arrayOf(url
))
 		} else {
 			this.url=url
 		}
 	}
    @JvmField
    var name: String = ""
	
	fun getName(): String { 
 		val director = m__m
 		if (director != null && director.isRedirect(2)) {
 			return director.invocationDispatch(2,this,EmptyArgs.EMPTY
) as String
 		} else {
 			return name
 		}
 	}
	
	fun setName(name: String) { 
 		val director = m__m
 		if (director != null && director.isRedirect(3)) {
 			director.invocationDispatch(3,this,arrayOf(name
))
 		} else {
 			this.name=name
 		}
 	}
    @JvmField
    var md5: String = ""
	
	fun getMd5(): String { 
 		val director = m__m
 		if (director != null && director.isRedirect(6)) {
 			return director.invocationDispatch(6,this,EmptyArgs.EMPTY
) as String
 		} else {
 			return md5
 		}
 	}
	
	fun setMd5(md5: String) { 
 		val director = m__m
 		if (director != null && director.isRedirect(7)) {
 			director.invocationDispatch(7,this,arrayOf(md5
))
 		} else {
 			this.md5=md5
 		}
 	}
    @Expose
    @SerializedName("font_id")
    @JvmField
    var fontId: String = ""
	
	fun getFontId(): String { 
 		val director = m__m
 		if (director != null && director.isRedirect(0)) {
 			return director.invocationDispatch(0,this,EmptyArgs.EMPTY
) as String
 		} else {
 			return fontId
 		}
 	}
	
	fun setFontId(fontId: String) { 
 		val director = m__m
 		if (director != null && director.isRedirect(1)) {
 			director.invocationDispatch(1,this,arrayOf(fontId
))
 		} else {
 			this.fontId=fontId
 		}
 	}

}
