/*
 * Turns a result code string into a short toast, looking up a string resource for each listed code
 * and using call_fail for any code not listed. Code "5000" also sends the caller's
 * exceptionMessage, together with the stored ipAddress preference, to a remote log endpoint. There
 * is no return value, so callers only get user-visible feedback.
 */
package com.norralin.plusH50B5D628.util;

import android.content.Context;
import android.widget.Toast;

import com.norralin.plusH50B5D628.R;
import com.norralin.plusH50B5D628.entity.Consts;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CodeUtil {
    //返回码提示
    public static void showCodeTip(Context context, String code, String exceptionMessage){
        // A switch on a String matches by equals, so a null code throws NullPointerException
        // before any case is tested.
        switch (code){
            // The match is exact: "00", " 0" or "0 " do not hit this case and fall through to the
            // default toast.
            case "0":
                Toast.makeText(context,R.string.code_0,Toast.LENGTH_SHORT).show();
                break;
            case "1":
                Toast.makeText(context,R.string.code_1,Toast.LENGTH_SHORT).show();
                break;
            // Each numbered case shows the resource whose name ends in the same digits, for
            // example "105" shows R.string.code_105, always with LENGTH_SHORT.
            case "101":
                Toast.makeText(context,R.string.code_101,Toast.LENGTH_SHORT).show();
                break;
            case "105":
                Toast.makeText(context,R.string.code_105,Toast.LENGTH_SHORT).show();
                break;
            case "107":
                Toast.makeText(context,R.string.code_107,Toast.LENGTH_SHORT).show();
                break;
            case "108":
                Toast.makeText(context,R.string.code_108,Toast.LENGTH_SHORT).show();
                break;
            case "109":
                Toast.makeText(context,R.string.code_109,Toast.LENGTH_SHORT).show();
                break;
            case "120":
                Toast.makeText(context,R.string.code_120,Toast.LENGTH_SHORT).show();
                break;
            case "125":
                Toast.makeText(context,R.string.code_125,Toast.LENGTH_SHORT).show();
                break;
            case "126":
                Toast.makeText(context,R.string.code_126,Toast.LENGTH_SHORT).show();
                break;
            case "127":
                Toast.makeText(context,R.string.code_127,Toast.LENGTH_SHORT).show();
                break;
            case "128":
                Toast.makeText(context,R.string.code_128,Toast.LENGTH_SHORT).show();
                break;
            case "129":
                Toast.makeText(context,R.string.code_129,Toast.LENGTH_SHORT).show();
                break;
            case "130":
                Toast.makeText(context,R.string.code_130,Toast.LENGTH_SHORT).show();
                break;
            case "140":
                Toast.makeText(context,R.string.code_140,Toast.LENGTH_SHORT).show();
                break;
            case "141":
                Toast.makeText(context,R.string.code_141,Toast.LENGTH_SHORT).show();
                break;
            case "142":
                Toast.makeText(context,R.string.code_142,Toast.LENGTH_SHORT).show();
                break;
            case "143":
                Toast.makeText(context,R.string.code_143,Toast.LENGTH_SHORT).show();
                break;
            case "144":
                Toast.makeText(context,R.string.code_144,Toast.LENGTH_SHORT).show();
                break;
            case "145":
                Toast.makeText(context,R.string.code_145,Toast.LENGTH_SHORT).show();
                break;
            case "146":
                Toast.makeText(context,R.string.code_146,Toast.LENGTH_SHORT).show();
                break;
            case "147":
                Toast.makeText(context,R.string.code_147,Toast.LENGTH_SHORT).show();
                break;
            // Codes "200", "201" and "205" are listed, but "202" to "204" are not, so those reach
            // the default call_fail toast.
            case "200":
                Toast.makeText(context,R.string.code_200,Toast.LENGTH_SHORT).show();
                break;
            case "201":
                Toast.makeText(context,R.string.code_201,Toast.LENGTH_SHORT).show();
                break;
            case "205":
                Toast.makeText(context,R.string.code_205,Toast.LENGTH_SHORT).show();
                break;
            case "300":
                Toast.makeText(context,R.string.code_300,Toast.LENGTH_SHORT).show();
                break;
            case "301":
                Toast.makeText(context,R.string.code_301,Toast.LENGTH_SHORT).show();
                break;
            case "302":
                Toast.makeText(context,R.string.code_302,Toast.LENGTH_SHORT).show();
                break;
            case "303":
                Toast.makeText(context,R.string.code_303,Toast.LENGTH_SHORT).show();
                break;
            case "304":
                Toast.makeText(context,R.string.code_304,Toast.LENGTH_SHORT).show();
                break;
            case "305":
                Toast.makeText(context,R.string.code_305,Toast.LENGTH_SHORT).show();
                break;
            case "306":
                Toast.makeText(context,R.string.code_306,Toast.LENGTH_SHORT).show();
                break;
            case "307":
                Toast.makeText(context,R.string.code_307,Toast.LENGTH_SHORT).show();
                break;
            case "308":
                Toast.makeText(context,R.string.code_308,Toast.LENGTH_SHORT).show();
                break;
            case "309":
                Toast.makeText(context,R.string.code_309,Toast.LENGTH_SHORT).show();
                break;
            case "310":
                Toast.makeText(context,R.string.code_310,Toast.LENGTH_SHORT).show();
                break;
            case "311":
                Toast.makeText(context,R.string.code_311,Toast.LENGTH_SHORT).show();
                break;
            case "312":
                Toast.makeText(context,R.string.code_312,Toast.LENGTH_SHORT).show();
                break;
            case "313":
                Toast.makeText(context,R.string.code_313,Toast.LENGTH_SHORT).show();
                break;
            case "314":
                Toast.makeText(context,R.string.code_314,Toast.LENGTH_SHORT).show();
                break;
            case "315":
                Toast.makeText(context,R.string.code_315,Toast.LENGTH_SHORT).show();
                break;
            case "316":
                Toast.makeText(context,R.string.code_316,Toast.LENGTH_SHORT).show();
                break;
            case "317":
                Toast.makeText(context,R.string.code_317,Toast.LENGTH_SHORT).show();
                break;
            case "318":
                Toast.makeText(context,R.string.code_318,Toast.LENGTH_SHORT).show();
                break;
            case "319":
                Toast.makeText(context,R.string.code_319,Toast.LENGTH_SHORT).show();
                break;
            case "320":
                Toast.makeText(context,R.string.code_320,Toast.LENGTH_SHORT).show();
                break;
            case "321":
                Toast.makeText(context,R.string.code_321,Toast.LENGTH_SHORT).show();
                break;
            case "322":
                Toast.makeText(context,R.string.code_322,Toast.LENGTH_SHORT).show();
                break;
            case "323":
                Toast.makeText(context,R.string.code_323,Toast.LENGTH_SHORT).show();
                break;
            case "324":
                Toast.makeText(context,R.string.code_324,Toast.LENGTH_SHORT).show();
                break;
            case "325":
                Toast.makeText(context,R.string.code_325,Toast.LENGTH_SHORT).show();
                break;
            case "326":
                Toast.makeText(context,R.string.code_326,Toast.LENGTH_SHORT).show();
                break;
            case "327":
                Toast.makeText(context,R.string.code_327,Toast.LENGTH_SHORT).show();
                break;
            case "328":
                Toast.makeText(context,R.string.code_328,Toast.LENGTH_SHORT).show();
                break;
            case "329":
                Toast.makeText(context,R.string.code_329,Toast.LENGTH_SHORT).show();
                break;
            case "330":
                Toast.makeText(context,R.string.code_330,Toast.LENGTH_SHORT).show();
                break;
            case "331":
                Toast.makeText(context,R.string.code_331,Toast.LENGTH_SHORT).show();
                break;
            case "332":
                Toast.makeText(context,R.string.code_332,Toast.LENGTH_SHORT).show();
                break;
            case "333":
                Toast.makeText(context,R.string.code_333,Toast.LENGTH_SHORT).show();
                break;
            case "334":
                Toast.makeText(context,R.string.code_334,Toast.LENGTH_SHORT).show();
                break;
            case "335":
                Toast.makeText(context,R.string.code_335,Toast.LENGTH_SHORT).show();
                break;
            case "336":
                Toast.makeText(context,R.string.code_336,Toast.LENGTH_SHORT).show();
                break;
            // "337" has no case between "336" and "338", so it shows call_fail rather than a
            // code-specific message.
            case "338":
                Toast.makeText(context,R.string.code_338,Toast.LENGTH_SHORT).show();
                break;
            case "339":
                Toast.makeText(context,R.string.code_339,Toast.LENGTH_SHORT).show();
                break;
            case "340":
                Toast.makeText(context,R.string.code_340,Toast.LENGTH_SHORT).show();
                break;
            case "341":
                Toast.makeText(context,R.string.code_341,Toast.LENGTH_SHORT).show();
                break;
            case "342":
                Toast.makeText(context,R.string.code_342,Toast.LENGTH_SHORT).show();
                break;
            case "343":
                Toast.makeText(context,R.string.code_343,Toast.LENGTH_SHORT).show();
                break;
            case "344":
                Toast.makeText(context,R.string.code_344,Toast.LENGTH_SHORT).show();
                break;
            case "345":
                Toast.makeText(context,R.string.code_345,Toast.LENGTH_SHORT).show();
                break;
            case "346":
                Toast.makeText(context,R.string.code_346,Toast.LENGTH_SHORT).show();
                break;
            case "347":
                Toast.makeText(context,R.string.code_347,Toast.LENGTH_SHORT).show();
                break;
            case "348":
                Toast.makeText(context,R.string.code_348,Toast.LENGTH_SHORT).show();
                break;
            case "349":
                Toast.makeText(context,R.string.code_349,Toast.LENGTH_SHORT).show();
                break;
            case "350":
                Toast.makeText(context,R.string.code_350,Toast.LENGTH_SHORT).show();
                break;
            case "351":
                Toast.makeText(context,R.string.code_351,Toast.LENGTH_SHORT).show();
                break;
            case "352":
                Toast.makeText(context,R.string.code_352,Toast.LENGTH_SHORT).show();
                break;
            case "353":
                Toast.makeText(context,R.string.code_353,Toast.LENGTH_SHORT).show();
                break;
            case "354":
                Toast.makeText(context,R.string.code_354,Toast.LENGTH_SHORT).show();
                break;
            case "355":
                Toast.makeText(context,R.string.code_355,Toast.LENGTH_SHORT).show();
                break;
            case "356":
                Toast.makeText(context,R.string.code_356,Toast.LENGTH_SHORT).show();
                break;
            case "357":
                Toast.makeText(context,R.string.code_357,Toast.LENGTH_SHORT).show();
                break;
            case "358":
                Toast.makeText(context,R.string.code_358,Toast.LENGTH_SHORT).show();
                break;
            case "359":
                Toast.makeText(context,R.string.code_359,Toast.LENGTH_SHORT).show();
                break;
            case "360":
                Toast.makeText(context,R.string.code_360,Toast.LENGTH_SHORT).show();
                break;
            case "361":
                Toast.makeText(context,R.string.code_361,Toast.LENGTH_SHORT).show();
                break;
            case "362":
                Toast.makeText(context,R.string.code_362,Toast.LENGTH_SHORT).show();
                break;
            case "363":
                Toast.makeText(context,R.string.code_363,Toast.LENGTH_SHORT).show();
                break;
            case "364":
                Toast.makeText(context,R.string.code_364,Toast.LENGTH_SHORT).show();
                break;
            case "365":
                Toast.makeText(context,R.string.code_365,Toast.LENGTH_SHORT).show();
                break;
            case "366":
                Toast.makeText(context,R.string.code_366,Toast.LENGTH_SHORT).show();
                break;
            case "367":
                Toast.makeText(context,R.string.code_367,Toast.LENGTH_SHORT).show();
                break;
            case "368":
                Toast.makeText(context,R.string.code_368,Toast.LENGTH_SHORT).show();
                break;
            case "369":
                Toast.makeText(context,R.string.code_369,Toast.LENGTH_SHORT).show();
                break;
            case "370":
                Toast.makeText(context,R.string.code_370,Toast.LENGTH_SHORT).show();
                break;
            case "371":
                Toast.makeText(context,R.string.code_371,Toast.LENGTH_SHORT).show();
                break;
            case "372":
                Toast.makeText(context,R.string.code_372,Toast.LENGTH_SHORT).show();
                break;
            case "373":
                Toast.makeText(context,R.string.code_373,Toast.LENGTH_SHORT).show();
                break;
            case "374":
                Toast.makeText(context,R.string.code_374,Toast.LENGTH_SHORT).show();
                break;
            case "375":
                Toast.makeText(context,R.string.code_375,Toast.LENGTH_SHORT).show();
                break;
            case "376":
                Toast.makeText(context,R.string.code_376,Toast.LENGTH_SHORT).show();
                break;
            case "377":
                Toast.makeText(context,R.string.code_377,Toast.LENGTH_SHORT).show();
                break;
            case "378":
                Toast.makeText(context,R.string.code_378,Toast.LENGTH_SHORT).show();
                break;
            case "379":
                Toast.makeText(context,R.string.code_379,Toast.LENGTH_SHORT).show();
                break;
            case "380":
                Toast.makeText(context,R.string.code_380,Toast.LENGTH_SHORT).show();
                break;
            case "381":
                Toast.makeText(context,R.string.code_381,Toast.LENGTH_SHORT).show();
                break;
            case "382":
                Toast.makeText(context,R.string.code_382,Toast.LENGTH_SHORT).show();
                break;
            case "383":
                Toast.makeText(context,R.string.code_383,Toast.LENGTH_SHORT).show();
                break;
            case "384":
                Toast.makeText(context,R.string.code_384,Toast.LENGTH_SHORT).show();
                break;
            case "385":
                Toast.makeText(context,R.string.code_385,Toast.LENGTH_SHORT).show();
                break;
            case "386":
                Toast.makeText(context,R.string.code_386,Toast.LENGTH_SHORT).show();
                break;
            case "387":
                Toast.makeText(context,R.string.code_387,Toast.LENGTH_SHORT).show();
                break;
            case "388":
                Toast.makeText(context,R.string.code_388,Toast.LENGTH_SHORT).show();
                break;
            case "389":
                Toast.makeText(context,R.string.code_389,Toast.LENGTH_SHORT).show();
                break;
            case "390":
                Toast.makeText(context,R.string.code_390,Toast.LENGTH_SHORT).show();
                break;
            case "391":
                Toast.makeText(context,R.string.code_391,Toast.LENGTH_SHORT).show();
                break;
            case "392":
                Toast.makeText(context,R.string.code_392,Toast.LENGTH_SHORT).show();
                break;
            case "393":
                Toast.makeText(context,R.string.code_393,Toast.LENGTH_SHORT).show();
                break;
            case "394":
                Toast.makeText(context,R.string.code_394,Toast.LENGTH_SHORT).show();
                break;
            case "395":
                Toast.makeText(context,R.string.code_395,Toast.LENGTH_SHORT).show();
                break;
            case "396":
                Toast.makeText(context,R.string.code_396,Toast.LENGTH_SHORT).show();
                break;
            case "397":
                Toast.makeText(context,R.string.code_397,Toast.LENGTH_SHORT).show();
                break;
            case "398":
                Toast.makeText(context,R.string.code_398,Toast.LENGTH_SHORT).show();
                break;
            case "399":
                Toast.makeText(context,R.string.code_399,Toast.LENGTH_SHORT).show();
                break;
            case "400":
                Toast.makeText(context,R.string.code_400,Toast.LENGTH_SHORT).show();
                break;
            case "401":
                Toast.makeText(context,R.string.code_401,Toast.LENGTH_SHORT).show();
                break;
            case "402":
                Toast.makeText(context,R.string.code_402,Toast.LENGTH_SHORT).show();
                break;
            case "403":
                Toast.makeText(context,R.string.code_403,Toast.LENGTH_SHORT).show();
                break;
            // "404" is not listed between "403" and "405", so it falls through to the default
            // toast.
            case "405":
                Toast.makeText(context,R.string.code_405,Toast.LENGTH_SHORT).show();
                break;
            case "406":
                Toast.makeText(context,R.string.code_406,Toast.LENGTH_SHORT).show();
                break;
            case "407":
                Toast.makeText(context,R.string.code_407,Toast.LENGTH_SHORT).show();
                break;
            case "408":
                Toast.makeText(context,R.string.code_408,Toast.LENGTH_SHORT).show();
                break;
            case "409":
                Toast.makeText(context,R.string.code_409,Toast.LENGTH_SHORT).show();
                break;
            // "410" is likewise missing between "409" and "411" and gets call_fail.
            case "411":
                Toast.makeText(context,R.string.code_411,Toast.LENGTH_SHORT).show();
                break;
            case "412":
                Toast.makeText(context,R.string.code_412,Toast.LENGTH_SHORT).show();
                break;
            // After "412", only "451", "464", "500", "600" and "700" are listed below "1000"; any
            // other value in that range shows call_fail.
            case "451":
                Toast.makeText(context,R.string.code_451,Toast.LENGTH_SHORT).show();
                break;
            case "464":
                Toast.makeText(context,R.string.code_464,Toast.LENGTH_SHORT).show();
                break;
            case "500":
                Toast.makeText(context,R.string.code_500,Toast.LENGTH_SHORT).show();
                break;
            case "600":
                Toast.makeText(context,R.string.code_600,Toast.LENGTH_SHORT).show();
                break;
            case "700":
                Toast.makeText(context,R.string.code_700,Toast.LENGTH_SHORT).show();
                break;
            case "1000":
                Toast.makeText(context,R.string.code_1000,Toast.LENGTH_SHORT).show();
                break;
            case "4001":
                Toast.makeText(context,R.string.code_4001,Toast.LENGTH_SHORT).show();
                break;
            // "5000" is the only case that does more than show a toast, and the only place the
            // exceptionMessage argument is read.
            case "5000":
                // The toast is shown first, so the user sees the message whatever happens to the
                // upload that follows.
                Toast.makeText(context,R.string.code_5000,Toast.LENGTH_SHORT).show();
                //异常上传
                String fullAddress = (String) SharedPreferencesUtils.getParam(context, "ipAddress", "");
                // The error log goes to the fixed norralinIpAddress host, not the stored ipAddress.
                // Both callbacks are empty, so a failed upload is dropped without notice.
                OkHttpUtils.post().url(Consts.norralinIpAddress + "/SubstationWEBV2/main/uploadExceptionLog").addParams("ip",fullAddress).
                        addParams("exceptionMessage",exceptionMessage)
                        .build().execute(new StringCallback() {
                    // No handler result reaches showCodeTip's caller, which has already returned
                    // control by the time either callback could act.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
                break;
            // "10001" is matched as its own string, so it does not overlap with "1000" or "1".
            case "10001":
                Toast.makeText(context,R.string.code_10001,Toast.LENGTH_SHORT).show();
                break;
            // A non-numeric key for JSON parse failures; it is case-sensitive, so "jsonexception"
            // falls through to the default.
            case "JSONException":
                Toast.makeText(context,R.string.json_exception,Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any code not listed above, including an empty string, ends here with the generic
                // call_fail message.
                Toast.makeText(context,R.string.call_fail,Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
