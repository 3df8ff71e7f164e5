package kr.co.callalin.npaccount.board.result.model;

/**
 * The author of a community thread.
 */
public class NXToyCommunityUser {
}
