/*
 * Part of the backend stand-in (see BackendServer): the user's own record, changed field by field
 * (NetworkManager: modificationPersonal, uploadSchedulePic, sloganSet, isReceiveActivityInform,
 * uploadItemSet, submitVersion). Each PATCH user/{id} sets the fields it carries and answers empty.
 */
package hesbackend;

final class Users {

    private Users() {
    }

    static void routes(Router router, Store store) {
        router.api("PATCH", "user/{id}", req -> {
            User user = Accounts.user(store, req);
            if (req.has("watchWord")) {
                user.watchword = req.param("watchWord");
            }
            if (req.has("agendaBackgroundImageUrl")) {
                user.agendaBackgroundImageUrl = req.param("agendaBackgroundImageUrl");
            }
            if (req.has("isReceiveActivityTrailer")) {
                user.receiveActivityTrailer = Boolean.parseBoolean(req.param("isReceiveActivityTrailer"));
            }
            if (req.has("attentionItems")) {
                user.attentionItems.clear();
                for (String itemId : req.param("attentionItems").split(",")) {
                    if (!itemId.isEmpty()) {
                        user.attentionItems.add(new User.AttentionItem(itemId));
                    }
                }
            }
            if (req.has("gender")) {
                user.gender = req.param("gender");
                user.district = req.param("district");
                user.userName = req.param("userName");
                user.name = req.param("name");
                user.birth = req.param("birth");
                user.height = req.param("height");
                user.weight = req.param("weight");
                user.nationality = req.param("nationality");
                user.medicalHistory = req.param("medicalHistory");
                user.pregnancy = Boolean.parseBoolean(req.param("pregnancy"));
                if (req.has("iconUrl")) {
                    user.iconUrl = req.param("iconUrl");
                }
            }
            return Reply.empty();
        });

        router.api("POST", "user/{id}/version", req -> {
            Accounts.user(store, req).version = req.required("version");
            return Reply.empty();
        });
    }
}
