package lorrirel.com;

/**
 * Plain holder of one story's fields. Text fields start as empty strings and MaTruyen at 0;
 * setters store whatever they get, null included. SoChuong and STT are kept as text, not numbers.
 */
public class truyen {

	private String TenTruyen = "";
	private String TacGia = "";
	private String TinhTrang = "";
	private String SoChuong = "";
	private String STT = "";
	private int MaTruyen = 0;

	/**
	 * @return the tenTruyen
	 */
	public String getTenTruyen() {
		return TenTruyen;
	}

	/**
	 * @param tenTruyen
	 *            the tenTruyen to set
	 */
	public void setTenTruyen(String tenTruyen) {
		TenTruyen = tenTruyen;
	}

	/**
	 * @return the tacGia
	 */
	public String getTacGia() {
		return TacGia;
	}

	/**
	 * @param tacGia
	 *            the tacGia to set
	 */
	public void setTacGia(String tacGia) {
		TacGia = tacGia;
	}

	/**
	 * @return the tinhTrang
	 */
	public String getTinhTrang() {
		return TinhTrang;
	}

	/**
	 * @param tinhTrang
	 *            the tinhTrang to set
	 */
	public void setTinhTrang(String tinhTrang) {
		TinhTrang = tinhTrang;
	}

	/**
	 * @return the soChuong
	 */
	public String getSoChuong() {
		return SoChuong;
	}

	/**
	 * @param soChuong
	 *            the soChuong to set
	 */
	public void setSoChuong(String soChuong) {
		SoChuong = soChuong;
	}

	/**
	 * @return the sTT
	 */
	public String getSTT() {
		return STT;
	}

	/**
	 * @param sTT
	 *            the sTT to set
	 */
	public void setSTT(String sTT) {
		STT = sTT;
	}

	/**
	 * @return the maTruyen
	 */
	public int getMaTruyen() {
		return MaTruyen;
	}

	/**
	 * @param maTruyen
	 *            the maTruyen to set
	 */
	public void setMaTruyen(int maTruyen) {
		MaTruyen = maTruyen;
	}

}
