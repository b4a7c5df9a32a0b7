// Stand-in for the Firebase entry object (an analytics service's SDK).
package com.google.firebase

object Firebase
