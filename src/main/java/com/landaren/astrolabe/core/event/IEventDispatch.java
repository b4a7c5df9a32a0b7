/*
 * Contract through which plugins pass events on. reportCommon carries an immediately flag, while
 * reportSpecial has no flag and may throw the checked exceptions InvalidKeyException and
 * NoSuchAlgorithmException.
 */
package com.landaren.astrolabe.core.event;

import com.landaren.astrolabe.core.plugin.BasePlugin;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.NotNull;

public interface IEventDispatch{
      public abstract void reportCommon(@NotNull BasePlugin<?> sender, @NotNull BaseEvent message, boolean immediately);
   
      public abstract void reportSpecial(@NotNull BasePlugin<?> sender, @NotNull BaseEvent message) throws InvalidKeyException, NoSuchAlgorithmException;
       }
