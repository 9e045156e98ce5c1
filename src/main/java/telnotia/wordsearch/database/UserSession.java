/*
 * Holds one Wallet for the whole process in a singleton created lazily with double-checked locking
 * on the class. The first setUser stores the object it is given. Later calls copy into that object
 * through copyFrom, so getUser keeps returning the same instance.
 */
package telnotia.wordsearch.database;

import telnotia.wordsearch.game.Wallet;

/**
 * Reune o usuário da sessão atual, evitando leitura repetidas
 * e cópia do objeto.
 */
public class UserSession {

    private static UserSession instance;

    private Wallet user;

    private UserSession() {}

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public void setUser(final Wallet data) {
        if (user == null) {
            user = data;
        } else {
            user.copyFrom(data);
        }
    }

    public Wallet getUser() {
        return user;
    }
}
