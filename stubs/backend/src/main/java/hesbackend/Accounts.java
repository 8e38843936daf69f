/*
 * Part of the backend stand-in (see BackendServer): accounts, SMS codes and logins
 * (NetworkManager: sendVerifyCode, registerAccount, passwordLogin, verifyCodeLogin, resetPwd,
 * changePwd, setPwd, bindPhone, phoneRegister, gainPersonal, weChatToken).
 * Logins answer {"user": {...User}, "im": {"imUserSign", "imUserId"}}; refusals the screens show
 * come as a business error in a 2xx body. The SMS is the console: each code is printed there.
 */
package hesbackend;

import com.google.gson.JsonObject;

public final class Accounts {

    private Accounts() {
    }

    static void routes(Router router, Store store) {
        router.api("POST", "verifyCode", req -> {
            String mobile = req.required("mobile");
            System.out.println("[SMS] verification code for " + mobile + ": " + store.issueSmsCode(mobile));
            return Reply.empty();
        });

        // Answers the new account, as a login would: the screen takes an empty body for no answer.
        router.api("POST", "register", req -> {
            String mobile = req.required("mobile");
            if (store.userByMobile(mobile) != null) {
                return Reply.businessError("该手机号已注册");
            }
            if (!store.useSmsCode(mobile, req.param("verifyCode"))) {
                return Reply.businessError("验证码错误");
            }
            User user = store.addUser();
            user.mobile = mobile;
            user.password = req.required("password");
            return Reply.json(userInfo(store, user));
        });

        router.api("POST", "token/password", req -> {
            User user = store.userByMobile(req.required("mobile"));
            if (user == null || user.password == null || !user.password.equals(req.param("password"))) {
                return Reply.businessError("手机号或密码错误");
            }
            return Reply.json(userInfo(store, user));
        });

        // A mobile that has no account yet gets one: the code proves it is the user's.
        router.api("POST", "token/verifyCode", req -> {
            String mobile = req.required("mobile");
            if (!store.useSmsCode(mobile, req.param("verifyCode"))) {
                return Reply.businessError("验证码错误");
            }
            User user = store.userByMobile(mobile);
            if (user == null) {
                user = store.addUser();
                user.mobile = mobile;
            }
            return Reply.json(userInfo(store, user));
        });

        // WeChat login: the code stands for the WeChat identity; the first use makes an account
        // without mobile, which the app then binds to a phone.
        router.api("POST", "token", req -> {
            String wechat = req.required("code");
            User user = store.userByWechat(wechat);
            if (user == null) {
                user = store.addUser();
                user.wechat = wechat;
            }
            return Reply.json(userInfo(store, user));
        });

        router.api("GET", "token/{id}", req -> Reply.json(userInfo(store, user(store, req))));

        // An empty body is success for the screen.
        router.api("POST", "register/password", req -> {
            String mobile = req.required("mobile");
            User user = store.userByMobile(mobile);
            if (user == null) {
                return Reply.businessError("该手机号未注册");
            }
            if (!store.useSmsCode(mobile, req.param("verifyCode"))) {
                return Reply.businessError("验证码错误");
            }
            user.password = req.required("password");
            return Reply.empty();
        });

        // changePwd sends current-password, setPwd does not. An empty body is success.
        router.api("PATCH", "user/{id}/password", req -> {
            User user = user(store, req);
            if (req.has("current-password") && !req.param("current-password").equals(user.password)) {
                return Reply.businessError("原密码错误");
            }
            user.password = req.required("password");
            return Reply.empty();
        });

        // An empty body is success for the screens.
        router.api("POST", "user/{id}/mobile", req -> {
            User user = user(store, req);
            String mobile = req.required("mobile");
            User owner = store.userByMobile(mobile);
            if (owner != null && owner != user) {
                return Reply.businessError("该手机号已被其他账号使用");
            }
            if (!store.useSmsCode(mobile, req.param("verifyCode"))) {
                return Reply.businessError("验证码错误");
            }
            user.mobile = mobile;
            return Reply.empty();
        });

        router.api("GET", "register/user", req -> {
            JsonObject count = new JsonObject();
            count.addProperty("count", store.userByMobile(req.required("mobile")) == null ? 0 : 1);
            return Reply.json(count);
        });
    }

    /** The user of the path's {id}; 404 when there is none. */
    static User user(Store store, Request req) {
        User user = store.user(req.intVar("id"));
        if (user == null) {
            throw Reply.fail(404, "用户不存在");
        }
        return user;
    }

    /** The login answer: {"user": ..., "im": {"imUserSign", "imUserId"}}. */
    public static JsonObject userInfo(Store store, User user) {
        JsonObject im = new JsonObject();
        im.addProperty("imUserSign", user.imUserSign);
        im.addProperty("imUserId", user.imUserId);
        JsonObject info = new JsonObject();
        JsonObject account = Reply.GSON.toJsonTree(user).getAsJsonObject();
        Vip.Card card = store.vipCard(user.id);
        account.addProperty("isVip", card != null && card.expiredAt > System.currentTimeMillis());
        info.add("user", account);
        info.add("im", im);
        return info;
    }
}
