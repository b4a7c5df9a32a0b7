/*
 * Defines the integer token kinds that the scanner reports, along with two lookup tables for
 * operators. Multi-character operators occupy the contiguous codes 350 to 371, in the same order
 * as the operators array. Compound assignments among them map to a base operator through
 * operatorCodes. The other constants are plain named codes.
 */
package app.script;

public interface Tokens {
    int TOKEN_300 = 300;
    int TOKEN_343 = 343;
    int TOKEN_301 = 301;
    int TOKEN_344 = 344;
    int TOKEN_302 = 302;
    int TOKEN_345 = 345;
    int TOKEN_303 = 303;
    int TOKEN_346 = 346;
    int TOKEN_304 = 304;
    int TOKEN_347 = 347;
    int TOKEN_305 = 305;
    /**
     * Codes 350 through 371 must stay contiguous and in step with operators. For example,
     * LESS_EQUAL is 357, so operators[357 - 350] is "<=".
     */
    int NOT_EQUAL = 350;
    int TOKEN_306 = 306;
    /**
     * Valid operatorCodes indexes run from MOD_ASSIGN (351) to UNSIGNED_SHIFT_RIGHT_ASSIGN (371).
     * PLUS_ASSIGN (354) gives index 3 and '+'. SHIFT_LEFT_ASSIGN (365) gives index 14, which holds
     * the token code SHIFT_LEFT rather than a character.
     */
    int MOD_ASSIGN = 351;
    int AND_ASSIGN = 352;
    int TOKEN_307 = 307;
    int MUL_ASSIGN = 353;
    int TOKEN_308 = 308;
    int PLUS_ASSIGN = 354;
    int TOKEN_309 = 309;
    int MINUS_ASSIGN = 355;
    int DIV_ASSIGN = 356;
    int TOKEN_310 = 310;
    int LESS_EQUAL = 357;
    int TOKEN_311 = 311;
    int EQUAL = 358;
    int TOKEN_312 = 312;
    int GREATER_EQUAL = 359;
    int XOR_ASSIGN = 360;
    int TOKEN_313 = 313;
    int OR_ASSIGN = 361;
    int TOKEN_314 = 314;
    int INCREMENT = 362;
    int TOKEN_315 = 315;
    int DECREMENT = 363;
    int TOKEN_316 = 316;
    int SHIFT_LEFT = 364;
    int TOKEN_317 = 317;
    int SHIFT_LEFT_ASSIGN = 365;
    int TOKEN_318 = 318;
    int SHIFT_RIGHT = 366;
    int SHIFT_RIGHT_ASSIGN = 367;
    int LOGICAL_OR = 368;
    int LOGICAL_AND = 369;
    int TOKEN_319 = 319;
    int UNSIGNED_SHIFT_RIGHT = 370;
    int TOKEN_320 = 320;
    int UNSIGNED_SHIFT_RIGHT_ASSIGN = 371;
    int TOKEN_321 = 321;
    int TOKEN_322 = 322;
    int TOKEN_323 = 323;
    int TOKEN_400 = 400;
    int TOKEN_324 = 324;
    int TOKEN_401 = 401;
    int TOKEN_325 = 325;
    int TOKEN_402 = 402;
    int TOKEN_326 = 326;
    int TOKEN_403 = 403;
    int TOKEN_327 = 327;
    int TOKEN_404 = 404;
    int TOKEN_328 = 328;
    int TOKEN_405 = 405;
    int TOKEN_329 = 329;
    int TOKEN_406 = 406;
    int TOKEN_330 = 330;
    int TOKEN_410 = 410;
    int TOKEN_331 = 331;
    int TOKEN_411 = 411;
    int TOKEN_332 = 332;
    int TOKEN_412 = 412;
    int TOKEN_333 = 333;
    /**
     * These codes lie below 300, so they cannot collide with any TOKEN_ or operator code.
     */
    int CODE_C = 67;
    int TOKEN_334 = 334;
    int CODE_A = 65;
    int TOKEN_335 = 335;
    int CODE_HASH = 35;
    int TOKEN_336 = 336;
    int CODE_E = 69;
    int TOKEN_337 = 337;
    int CODE_L = 76;
    int TOKEN_338 = 338;
    int CODE_B = 66;
    int TOKEN_339 = 339;
    int CODE_D = 68;
    int TOKEN_340 = 340;
    int TOKEN_500 = 500;
    int TOKEN_341 = 341;
    int TOKEN_342 = 342;

    // Token code NOT_EQUAL + i stands for operators[i]
    final static String operators[] = {
            "!=", "%=", "&=", "*=", "+=", "-=", "/=",
            "<=", "==", ">=", "^=", "|=", "++", "--",
            "<<", "<<=", ">>", ">>=", "||",
            "&&", ">>>", ">>>="
    };

    // Base operator of each compound assignment, indexed by token code - MOD_ASSIGN; 0 where there is none
    final static int operatorCodes[] = {
            '%', '&', '*', '+', '-', '/',
            0, 0, 0, '^', '|', 0, 0,
            0, SHIFT_LEFT, 0, SHIFT_RIGHT, 0,
            0, 0, UNSIGNED_SHIFT_RIGHT
    };
}
